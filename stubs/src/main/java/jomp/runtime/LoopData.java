/*
 * Stand-in for the JOMP runtime, which no package registry serves: only the members that the
 * Mandelbrot program calls, written from its callers.
 */
package jomp.runtime;

/**
 * Bounds of a loop (start inclusive, stop exclusive) or of one thread's chunk of it.
 */
public class LoopData {

	public long start;
	public long stop;
	public long step;

	/** Iterations per chunk, set by OMP.setChunkStatic. */
	public long chunk;

	/** Distance from one of a thread's chunks to its next one; 0 when it has no other. */
	public long startStep;

	/** Set once the thread has been handed its last chunk. */
	public boolean isLast;
}
