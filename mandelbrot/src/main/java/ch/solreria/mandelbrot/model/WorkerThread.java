package ch.solreria.mandelbrot.model;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WorkerThread
 * 
 */
public class WorkerThread extends Thread {

	public static final String rcsHeader = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/model/WorkerThread.java,v 1.2 2006/11/05 15:19:18 devuser Exp $";
	public static final String rcsName = "$Name:  $";
	public static final String rcsRevision = "$Revision: 1.2 $";

	/** object used to cancel calculation early */
	private AtomicBoolean cancelProcessing = new AtomicBoolean(false);

	/** CalculatorInterface implementation, gets set after the job is received */
	private CalculatorInterface currentJob;

	/** Barrier to wait for thread start */
	private CyclicBarrier startBarrier;

	/** Barrier to wait for thread finish */
	private CyclicBarrier finishBarrier;

	/** Job queue to get calculation jobs from */
	private LinkedBlockingQueue<BenchmarkManager.BenchmarkJob> jobQueue;

	/**
	 * @param jobQueue
	 *            Queue to take calculation jobs from
	 */
	public WorkerThread(LinkedBlockingQueue<BenchmarkManager.BenchmarkJob> jobQueue) {
		this.jobQueue = jobQueue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#interrupt()
	 */
	@Override
	public void interrupt() {
		// currentJob is null until the first job is taken.
		if (currentJob != null) {
			currentJob.interruptCalculation();
		}
		super.interrupt();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				// Wait for next job
				BenchmarkManager.BenchmarkJob job = jobQueue.take();
				// Shares the monitor with stopCalculation, so a stop sees either the old or the
				// new job and barriers, never a mix.
				synchronized (this) {
					// Make sure processing is enabled
					cancelProcessing.set(false);
					// Get barriers
					this.startBarrier = job.getStartBarrier();
					this.finishBarrier = job.getFinishBarrier();
					// Get calculator
					this.currentJob = job.getCalculator();
				}
				// A stop arriving after the block above skips both barriers; the job still runs but
				// has been told to interrupt. One arriving before the block, or between a check and
				// its await, has left this job's barriers broken, so the await throws and the worker
				// goes back to the queue.
				if (!cancelProcessing.get()) {
					startBarrier.await();
				}
				currentJob.run();
				if (!cancelProcessing.get()) {
					System.out.println("Thread " + getName() + " done (Priority " + getPriority() + ")");
					finishBarrier.await();
				}
			} catch (InterruptedException e) {
				// Catching InterruptedException clears the interrupt status; setting it again ends
				// the while loop and interrupts the current job.
				interrupt();
			} catch (BrokenBarrierException e) {
				// Do nothing here, it happens all the time when we reset the
				// thing
			}
		} // while not interrupted
		System.out.println("Thread " + getName() + " done!");
	} // run

	/**
	 * Resetting the barriers makes threads waiting on them throw BrokenBarrierException and go
	 * back to the queue.
	 */
	public synchronized void stopCalculation() {
		this.cancelProcessing.set(true);
		if (currentJob != null) {
			currentJob.interruptCalculation();
		}
		if (startBarrier != null) {
			startBarrier.reset();
		}
		if (finishBarrier != null) {
			finishBarrier.reset();
		}
	}
}
