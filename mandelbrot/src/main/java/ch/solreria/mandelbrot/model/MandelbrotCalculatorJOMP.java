/*
 * Renders the Mandelbrot set into a BufferedImage by splitting the columns of the render area
 * across JOMP threads. run derives the complex-plane start point and per-pixel step from the
 * inherited mandelbrotCoordinates and imageRenderArea, copies them with the image into a
 * MandelbrotTask, and runs it through OMP.doParallel. Each thread's go walks static chunks of x
 * columns and colors every pixel from mandelbrotTest. Afterwards run copies the task fields back
 * and hands the image to the Controller.
 */
package ch.solreria.mandelbrot.model;

import ch.solreria.mandelbrot.control.Controller;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import jomp.runtime.BusyTask;
import jomp.runtime.LoopData;
import jomp.runtime.OMP;

/**
 * Renderer for the Mandelbrot set, calculates in parallel all pixels of the render area
 */
public class MandelbrotCalculatorJOMP extends MandelbrotCalculator {

	// fields
	private double mandelbrotX = 0;
	private double mandelbrotY = 0;
	private double mandelbrotWidth = 0;
	private Rectangle renderArea;


	/**
	 * constructor
	 */
	public MandelbrotCalculatorJOMP() {
		// Uses a 1x1 image and area with width 1 and 100 iterations, so the local fields keep
		// their zero defaults and renderArea stays null.
		super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), new Rectangle(1, 1) , 0, 0, 1, 100);
	}

	/**
	 * Constructor
	 */
	public MandelbrotCalculatorJOMP(BufferedImage image, Rectangle renderArea, double mandelbrotX, double mandelbrotY, double mandelbrotWidth, int maxIteration){
		super(image, renderArea, mandelbrotX, mandelbrotY, mandelbrotWidth, maxIteration);
		this.mandelbrotX = mandelbrotX;
		this.mandelbrotY = mandelbrotY;
		this.mandelbrotWidth = mandelbrotWidth;
		this.renderArea = renderArea;
	}


	/**
	 * render the area inside the mandelbrot set
	 */
	public void run() {

		// calculate X and Y steps for the complex number plane
		// and the distance between two colorpoints (logical points)
		// an colorpoint is one pixel in the given image
		double mandelbrotRenderX = mandelbrotCoordinates.x + mandelbrotCoordinates.width/image.getWidth() * (imageRenderArea.x +1);
		// The +1 moves the start one pixel into the area: with x -2, width 3, an image 300 wide
		// and area x 0, the step is 0.01 and the start is -1.99.
		double mandelbrotRenderY = mandelbrotCoordinates.y + mandelbrotCoordinates.height/image.getHeight() * (imageRenderArea.y +1);
		double mandelbrotRenderWidth = mandelbrotCoordinates.width/image.getWidth() * imageRenderArea.width;
		double mandelbrotRenderHeight = mandelbrotCoordinates.height/image.getHeight() * imageRenderArea.height;

		// Reduces to plane width divided by image width, such as 0.01 above; an area of width 0
		// gives NaN here, but the column loop then runs no iterations.
		double distanceX = (mandelbrotRenderWidth/imageRenderArea.width);
		double distanceY = (mandelbrotRenderHeight/imageRenderArea.height);

		// Maps counts 0..maxIteration onto color indices 0..numColors-1; with 256 colors and 100
		// iterations the spacing is 2.55, so count 100 gives index 255.
		double colorspacing = (numColors - 1)/(double)maxIteration;

		System.out.println("Calculating...");
		System.out.println("X: "+(imageRenderArea.x+1)+" to "+(imageRenderArea.x+imageRenderArea.width));
		System.out.println("Y: "+(imageRenderArea.y+1)+" to "+(imageRenderArea.y+imageRenderArea.height));

		MandelbrotTask t = new MandelbrotTask();

		 t.distanceX = distanceX;
		 t.distanceY = distanceY;
		 t.mandelbrotRenderX = mandelbrotRenderX;
		 t.mandelbrotRenderY = mandelbrotRenderY;
		 t.colorspacing = colorspacing;
		 t.mandelbrotRenderHeight = mandelbrotRenderHeight;
		 t.mandelbrotRenderWidth = mandelbrotRenderWidth;
		 t.maxIteration = maxIteration;
		 t.mandelbrotWidth = mandelbrotWidth;
		 t.mandelbrotY = mandelbrotY;
		 t.mandelbrotX = mandelbrotX;
		 t.renderArea = renderArea;
		 t.image = image;

		// run the task on all OMP threads
		try {  
		    // Failures from the parallel run are only logged, so the possibly partial image is
		    // still drawn below.
		    OMP.doParallel( t );   
		} catch(Throwable e) { 
			System.err.println("OMP Warning: Illegal thread exception ignored!");
			System.err.println(e);
		}
		 
		 // Copies the task fields back into the locals and the outer fields once all threads have
		 // returned.
		 distanceX = t.distanceX;
		 distanceY = t.distanceY;
		 mandelbrotRenderX = t.mandelbrotRenderX;
		 mandelbrotRenderY = t.mandelbrotRenderY;
		 colorspacing = t.colorspacing;
		 mandelbrotRenderHeight = t.mandelbrotRenderHeight;
		 mandelbrotRenderWidth = t.mandelbrotRenderWidth;
		 maxIteration = t.maxIteration;
		 mandelbrotWidth = t.mandelbrotWidth;
		 mandelbrotY = t.mandelbrotY;
		 mandelbrotX = t.mandelbrotX;
		 renderArea = t.renderArea;
		 image = t.image;
		 
		 Controller.getInstance().drawImage(image);
	}
	
	private class MandelbrotTask extends BusyTask{
		
		double distanceX;
		double distanceY;
		double mandelbrotRenderX;
		double mandelbrotRenderY;
		double colorspacing;
		double mandelbrotRenderHeight;
		double mandelbrotRenderWidth;
		int maxIteration;
		double mandelbrotWidth;
		double mandelbrotY;
		double mandelbrotX;
		Rectangle renderArea;
		BufferedImage image;
		

		public void go(int numThreads) throws Throwable {

	        int  x, y;
	        double xx, yy;

		    LoopData loop = new LoopData();
		    LoopData chunk = new LoopData();

		    // The loop covers the area's columns, from its x up to x+width exclusive.
		    loop.start = imageRenderArea.x;
		    loop.stop  = imageRenderArea.x+imageRenderArea.width;
		    loop.step  = 1;

	        OMP.setChunkStatic( loop );

	        // getLoopStatic gives this thread its chunk. The inner loop trims the chunk to
	        // loop.stop, leaves once the chunk starts past the end, and moves on by startStep; a
	        // startStep of 0 means a single chunk.
	        while( !chunk.isLast && OMP.getLoopStatic( numThreads,loop,chunk ) ) {

                while( true ) {

                    if( loop.step > 0 ) {
                        if( chunk.stop > loop.stop ) chunk.stop = loop.stop;
                        if( chunk.start >= loop.stop ) break;
                    } else {
                        if( chunk.stop < loop.stop ) chunk.stop = loop.stop;
                        if( chunk.start > loop.stop ) break;
                    }

                    for( x=(int)chunk.start; x<chunk.stop; x+=chunk.step ) {

                    	// X
                        xx = mandelbrotRenderX+distanceX*(x-imageRenderArea.x);

                        // interruptCalculation is checked before each row, so setting it skips the
                        // rest of every remaining column.
                        for( y=imageRenderArea.y, yy=mandelbrotRenderY; y<imageRenderArea.y+imageRenderArea.height && !interruptCalculation.get(); y++ ) {
                        	
	                        // Y
	                        yy = mandelbrotRenderY+(y-imageRenderArea.y)*distanceY;	           
	           
	                        // do the mandelbrotTest for this position
	                        int count;
	                    	if( (count = mandelbrotTest(xx,yy)) != -1){
								// get the colorindex through the colorspacing and the count and set the pixel with the selected color
								// we need a 1x1 dimension to draw a raster pixel :)
								int colorIndex = (int)(count*colorspacing);
								// Each palette entry is written as a 1x1 region with scansize 1.
								image.setRGB(x,y,1,1, (int[])colors[colorIndex],0,1);
							// point is part of the mandelbrot set
							}else{
								image.setRGB(x,y,1,1, colorNotPart, 0, 1);
							}
	
	                        // Runs for every row of a column whose x is a multiple of 50, so such
	                        // columns redraw the whole image once per pixel.
	                        if(x%50 == 0){
	                            // draw the image in the gui
								Controller.getInstance().drawImage(image);
	                        }
                        }
                    }

                    if( chunk.startStep == 0 ) break;
                    chunk.start      += chunk.startStep; 
                    chunk.stop       += chunk.startStep; 
                }
            }
	
            // Holds every thread until all have finished their chunks, so the image is complete
            // when go returns.
            OMP.doBarrier( numThreads );
		}
		
	}
	
}
