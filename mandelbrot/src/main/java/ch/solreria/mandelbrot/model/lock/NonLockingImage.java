/*
 * Writes pixel blocks and bumps the counter with no synchronization at all.
 */
package ch.solreria.mandelbrot.model.lock;

/**
 * 
 * setRGB without any thread synchronization
 * 
 * $Revision$
 * 
 */
public class NonLockingImage extends CountingImage {

  public static final String rcsHeaderNLI = "$Header$";
  public static final String rcsNameNLI = "$Name$";
  public static final String rcsRevisionNLI = "$Revision$";
  
  public NonLockingImage(int w, int h, int imageType) {
    super(w,h,imageType);
  }

  
  public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
    // Unlocked read-modify-write: two threads both reading 5 may each store 6, so the count can
    // end below the number of calls.
    this.count++;
    super.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
  }
}
