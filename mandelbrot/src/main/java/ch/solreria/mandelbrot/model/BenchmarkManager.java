package ch.solreria.mandelbrot.model;

import ch.solreria.mandelbrot.control.Controller;
import ch.solreria.mandelbrot.model.lock.CountingImage;

import java.awt.Rectangle;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Owns the worker threads. Each job splits the image into horizontal bands, one per worker, and
 * all bands share one pair of barriers.
 */
public class BenchmarkManager {
	public static final String rcsHeader = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/model/BenchmarkManager.java,v 1.12 2006/11/11 15:41:43 jdoe Exp $";
	public static final String rcsName = "$Name:  $";
	public static final String rcsRevision = "$Revision: 1.12 $"; 
	
	public class BenchmarkJob{
		private CalculatorInterface calculator;
		private CyclicBarrier startBarrier;
		private CyclicBarrier finishBarrier;
		private CountingImage image;
		
		public BenchmarkJob(CalculatorInterface calculator, CyclicBarrier startBarrier, CyclicBarrier finishBarrier, CountingImage image){
			this.calculator = calculator;
			this.startBarrier = startBarrier;
			this.finishBarrier = finishBarrier;
			this.image = image;
		}
		
		public CyclicBarrier getStartBarrier(){
			return startBarrier;
		}
		
		public CyclicBarrier getFinishBarrier() {
			return finishBarrier;
		}
		
		public CalculatorInterface getCalculator(){
			return calculator;
		}

		public CountingImage getImage() {
			return image;
		}
	}
	
	private int initialThreadPriority = Thread.NORM_PRIORITY;
	
	/**
	 * This class is used as a callback method when the calculation is stopped. 
	 * It sets the finish time of the calculation.
	 */
	protected class StopCallback implements Runnable{
		public CountingImage image;
		
		public void run() {
			long time = System.nanoTime();
			// Runs once, when every worker reaches the finish barrier. The time is in nanoseconds,
			// divided by 1,000,000 for the printed milliseconds.
			runTime = time-startTime;
			System.out.println("Run time: "+ runTime / 1000000+"ms");
			Controller.getInstance().setCalculationTime(runTime);
			if(image!=null)
				System.out.println("Number of pixels rendered: "+image.getCount());
		}
	}
	/**
	 * Initial TimeStamp (time when calculation was started)
	 */
	protected long startTime=0;
	
	/**
	 * Calculation runtime
	 */
	protected long runTime=0;
	
	/**
	 * This class is used as a callback method when the calculation is started.
	 */
	protected class StartCallback implements Runnable{
		
		public void run() {
			// Runs once, when every worker reaches the start barrier, so timing begins only after
			// all workers hold their jobs.
			startTime = System.nanoTime();
		}
	}
	
	/**
	 * The list of worker Threads
	 */
	 private WorkerThread[] workers 
	 	= new WorkerThread[0];
	 
	 /**
	  * The local job queue for distribution to the workers
	  */
	 private LinkedBlockingQueue<BenchmarkJob> jobs = new LinkedBlockingQueue<BenchmarkJob>(32);

	 /**
	  * The barriers of the jobs queued last, broken when the workers are reset
	  */
	 private CyclicBarrier[] barriers = new CyclicBarrier[0];
	
	public BenchmarkManager(int count){
		setWorkerNumber(count);
	}
	
	/**
	 * Sets the number of workers; a negative number leaves the workers unchanged
	 * @param count The new number of workers
	 * @return the resulting number of workers
	 */
	public synchronized int setWorkerNumber(int count) {
		if(count<0) {
			System.out.println("Sorry, cannot create negative number of workers ("+count+")");
			return workers.length;
		}
		
		// Stops current work and drops queued jobs before the worker array changes.
		resetWorkers();
		int currentCount = (workers!=null) ? workers.length : 0; 
		
		WorkerThread[] newWorkers = new WorkerThread[count];
		// Example: going from 4 to 2 workers keeps threads 0 and 1 and interrupts 2 and 3. Going
		// from 2 to 4 keeps both and starts two new ones.
		for(int i = 0; i < Math.max(currentCount, newWorkers.length); i++) {
			//look into old array if worker is already set, if yes, re-use it, else create a new worker.
			if(i<newWorkers.length && i<currentCount) {
				newWorkers[i] = workers[i];
			} else if(i>=currentCount) {
				newWorkers[i] = new WorkerThread(jobs);
				newWorkers[i].setPriority(initialThreadPriority);
				newWorkers[i].start();
			} else if(i>=newWorkers.length) {
				workers[i].interrupt();
				// An interrupted worker may still take a queued job, so it must end before the
				// next jobs are queued.
				try {
					workers[i].join();
				} catch (InterruptedException e) {
				}
			} 
		}
		workers = newWorkers;
		
		return workers.length;
	}
	
	public synchronized Thread[] getWorkers() {
		return workers;
	}
	
	public synchronized void resetWorkers() {
		jobs.clear();
		
		for(int i = 0; i < workers.length; i++) {
			workers[i].stopCalculation();
		}
		// A worker may reach a barrier only after the stop, having taken its job or checked its
		// cancel flag just before; a broken barrier sends it back to the queue instead of waiting.
		for(int i = 0; i < barriers.length; i++) {
			breakBarrier(barriers[i]);
		}
	}

	/**
	 * Leaves the barrier broken until its next reset: a party whose interrupt status is set when it
	 * arrives breaks the barrier without counting towards its trip.
	 */
	private static void breakBarrier(CyclicBarrier barrier) {
		boolean interrupted = Thread.interrupted();
		Thread.currentThread().interrupt();
		try {
			barrier.await();
		} catch (InterruptedException e) {
			// await has cleared the interrupt status set above
		} catch (BrokenBarrierException e) {
			// already broken, so the interrupt status set above is still to be cleared
			Thread.interrupted();
		}
		if(interrupted)
			Thread.currentThread().interrupt();
	}
	
	/**
	 * Sets the next calculation job or set of jobs 
	 * @param image output image
	 * @param mandelbrotX X-Coordinate of Mandelbrot view
	 * @param mandelbrotY Y-Coordinate of Mandelbrot view
	 * @param mandelbrotWidth Zoom factor of Mandelbrot view
	 * @param maxIterations The maximum number of iterations to calculate
	 */
	public synchronized void setJob(CountingImage image,double mandelbrotX, double mandelbrotY,double mandelbrotWidth, int maxIterations) {
		resetWorkers();
		
		int workerCount = workers.length;
		
		if(workerCount>0) {
			// Both barriers expect exactly workerCount parties, one per queued job.
			CyclicBarrier startBarrier = new CyclicBarrier(workerCount, new StartCallback());
			StopCallback stop = new StopCallback();
			stop.image = image;
			CyclicBarrier finishBarrier = new CyclicBarrier(workerCount, stop);
			barriers = new CyclicBarrier[] {startBarrier, finishBarrier};

			// Example: 100 rows over 3 workers gives bandHeight ≈ 33.33 and bands 0-33, 33-66 and
			// 66-100. The last band always ends at the image height, so rounding loses no row.
			double bandHeight = (double)image.getHeight()/workerCount;
			double bandStart;
			int bandEnd=0;
			for(int i = 1; i <= workerCount; i++) {
				bandStart = bandEnd;
				if(i==workerCount) {
					bandEnd = image.getHeight();
				} else { 
					bandEnd = (int)(bandHeight * i);
				}

				CalculatorInterface calculator = null;
				
				// The JOMP impl type loads the JOMP calculator by name; any other value uses the
				// plain calculator.
				switch(Controller.getInstance().getImplType()){
				case Settings.IMPL_TYPE_JOMP:
					try{
						//this should work around the need for the JOMP compiler to be needed at compile time
						MandelbrotCalculator mandelbrotCalculatorJOMP = (MandelbrotCalculator) getClass().getClassLoader().loadClass("ch.solreria.mandelbrot.model.MandelbrotCalculatorJOMP").newInstance();
						mandelbrotCalculatorJOMP.setImage(image);
						mandelbrotCalculatorJOMP.setRenderArea(new Rectangle(0,(int)bandStart,image.getWidth(),bandEnd-(int)bandStart));
						mandelbrotCalculatorJOMP.setMandelbrotCoordinates(mandelbrotX, mandelbrotY, mandelbrotWidth);
						mandelbrotCalculatorJOMP.setMaxIteration(maxIterations);
						
						calculator = mandelbrotCalculatorJOMP;
						
					} catch(InstantiationException e){
						System.err.println("JOMP was selected but JOMP calculator could not be instantiated");
						e.printStackTrace();
					} catch(IllegalAccessException e){
						System.err.println("JOMP was selected but program was unable to access JOMP calculator class");
						e.printStackTrace();
					} catch(ClassNotFoundException e){
						System.out.println("JOMP was selected but JOMP calculator class does not exist. You need to re-compile with JOMP support!");
						e.printStackTrace();
					}
			
					break;
				default: 
					calculator = new MandelbrotCalculator(image,
							new Rectangle(0,(int)bandStart,image.getWidth(),bandEnd-(int)bandStart),
							mandelbrotX, mandelbrotY, mandelbrotWidth, maxIterations);
					break;
				}
				
				if(calculator != null) {
					BenchmarkJob job = new BenchmarkJob(calculator,startBarrier, finishBarrier, image);
					try {
						// Blocks while the queue already holds 32 jobs.
						jobs.put(job);
					} catch (InterruptedException e) {
						System.out.println("Interrupted while putting new job to the queue");
					}
				} else {
					System.out.println("Error. No calculator could be created.");
				}
			}
		} else {
			System.out.println("Sorry, no workers available to calculate!");
		}
	}
	
	/**
	 * Sets the Worker number to 0 to make sure all started threads a get interrupted and stopped
	 */
	public void shutdownWorkers(){
		// Zero workers interrupts every thread and leaves an empty array.
		setWorkerNumber(0);
	}
}
