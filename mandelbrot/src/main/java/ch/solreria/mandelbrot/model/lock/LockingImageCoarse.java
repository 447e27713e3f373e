/*
 * Runs every pixel-block write and its count update under the image's own monitor, the same lock
 * getCount takes, so writes never overlap and the count misses none.
 */
package ch.solreria.mandelbrot.model.lock;

/**
 * 
 * setRGB with one global lock
 *
 * $Revision: 1.2 $
 * 
 */
public class LockingImageCoarse extends CountingImage {

  public static final String rcsHeaderLIC = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/model/lock/LockingImageCoarse.java,v 1.2 2006/11/07 11:51:05 jdoe Exp $";
  public static final String rcsNameLIC = "$Name:  $";
  public static final String rcsRevisionLIC = "$Revision: 1.2 $";

  public LockingImageCoarse(int w, int h, int imageType) {
    super(w,h,imageType);
  }
  
  /**
   * Any write blocks all other writes and getCount for its whole duration.
   */
  public synchronized void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
    this.count++;
    super.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
  }
}
