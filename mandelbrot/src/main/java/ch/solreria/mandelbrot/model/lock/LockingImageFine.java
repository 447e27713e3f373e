/*
 * Keeps one lock object per pixel and holds the one at a write's start pixel while writing, while
 * the counter is guarded separately by the image monitor, the same lock getCount takes.
 */
package ch.solreria.mandelbrot.model.lock;

/**
 * 
 * setRGB with fine grained synchronization
 * 
 * $Revision: 1.2 $
 * 
 */
public class LockingImageFine extends CountingImage {

    public static final String rcsHeaderLIF = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/model/lock/LockingImageFine.java,v 1.2 2006/11/07 11:51:05 jdoe Exp $";
    public static final String rcsNameLIF = "$Name:  $";
    public static final String rcsRevisionLIF = "$Revision: 1.2 $";

    private Object[][] locks;
   
    public LockingImageFine(int w, int h, int imageType) {
        super(w,h,imageType);
        // Indexed [x][y], so a 1000 by 800 image allocates 800000 lock objects up front.
        this.locks = new Object[w][h];
        for (int y=0;y<h;y++) {
            for (int x=0;x<w;x++) {
                this.locks[x][y] = new Object();
            }
        }
        
    }
    
    public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        
        // Released before the pixel lock is taken, so counting never waits for a write in
        // progress.
        synchronized(this) { this.count++; }
        synchronized(this.locks[startX][startY]) {
            super.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
        }
    }
   
    
}
