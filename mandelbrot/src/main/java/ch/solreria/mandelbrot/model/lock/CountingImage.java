package ch.solreria.mandelbrot.model.lock;

import java.awt.image.BufferedImage;

/**
 * 
 * Subclass of BufferedImage for demonstrating different locking strategies. This
 * is the base class that provides a simple counting method.
 * 
 * $Revision$
 * 
 */
public class CountingImage extends BufferedImage {

  public static final String rcsHeader = "$Header$";
  public static final String rcsName = "$Name$";
  public static final String rcsRevision = "$Revision$";

  /**
   * Subclasses increment this once per setRGB call. getCount reads it while holding this object's
   * monitor.
   */
  public int count = 0;
  
  public CountingImage(int w, int h, int imageType) {
    super(w,h,imageType);
  }
 
  /**
   * @return the number of setRGB calls so far
   */
  public synchronized int getCount() {
    return this.count;
  }
}
