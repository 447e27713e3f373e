/*
 * Counts pixel-block writes with an AtomicInteger and guards each write with a lock chosen by its
 * start pixel, so only writes that start at the same pixel exclude one another.
 */
package ch.solreria.mandelbrot.model.lock;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * setRGB with compare and swap synchronization
 * 
 * $Revision: 1.2 $
 *
 */
public class LockingImageCAS extends CountingImage {

  public static final String rcsHeaderLIF = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/model/lock/LockingImageCAS.java,v 1.2 2006/11/09 22:19:30 jdoe Exp $";
    public static final String rcsNameLIF = "$Name:  $";
    public static final String rcsRevisionLIF = "$Revision: 1.2 $";
  
    private Object[][] locks;

	private AtomicInteger atomicCount = new AtomicInteger(0);

	/**
	 * Returns the atomic counter; the inherited count field is never incremented by this class.
	 */
	public synchronized int getCount(){
		return atomicCount.get();
        }
	
    public LockingImageCAS(int w, int h, int imageType) {
        super(w,h,imageType);
        this.locks = new Object[w][h];
        for (int y=0;y<h;y++) {
            for (int x=0;x<w;x++) {
                this.locks[x][y] = new Object();
            }
        }
        
    }
    
    public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        // Counted before the lock array is indexed, so a start outside the image is counted and
        // then throws.
        this.atomicCount.incrementAndGet();
        synchronized(this.locks[startX][startY]) {
            super.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
        }
    }
   
    
}
