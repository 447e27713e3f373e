/*
 * Stand-in for the JOMP runtime, which no package registry serves: only the members that the
 * Mandelbrot program calls, written from its callers.
 */
package jomp.runtime;

/**
 * The body of a parallel region. OMP.doParallel runs go on every thread of the run and hands each
 * one the number of threads in the run.
 */
public abstract class BusyTask {

	public abstract void go(int numThreads) throws Throwable;
}
