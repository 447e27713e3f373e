/*
 * Stand-in for the JOMP runtime, which no package registry serves: only the members that the
 * Mandelbrot program calls, written from its callers.
 */
package jomp.runtime;

import java.util.concurrent.CyclicBarrier;

/**
 * Runs a BusyTask on a team of threads.
 */
public class OMP {

	/** Number of threads the next parallel run uses. */
	private static volatile int numThreads = 1;

	/** What a team thread knows of its run. */
	private static class Member {
		int threadNum;
		int teamSize;
		CyclicBarrier barrier;
	}

	private static final ThreadLocal<Member> member = new ThreadLocal<Member>();

	public static void setNumThreads(int n) {
		numThreads = n;
	}

	/**
	 * Runs task.go on numThreads threads at once and returns when all have finished. The first
	 * Throwable of any thread is thrown here, after the others have ended.
	 */
	public static void doParallel(final BusyTask task) throws Throwable {
		final int n = numThreads;
		final CyclicBarrier barrier = new CyclicBarrier(n);
		final Throwable[] failure = new Throwable[1];
		Thread[] team = new Thread[n];
		for (int i = 0; i < n; i++) {
			final Member m = new Member();
			m.threadNum = i;
			m.teamSize = n;
			m.barrier = barrier;
			team[i] = new Thread("OMP thread " + i) {
				public void run() {
					member.set(m);
					try {
						task.go(n);
					} catch (Throwable e) {
						synchronized (failure) {
							if (failure[0] == null)
								failure[0] = e;
						}
						// Releases the threads waiting at doBarrier for this one.
						barrier.reset();
					}
				}
			};
			team[i].start();
		}
		for (int i = 0; i < n; i++) {
			team[i].join();
		}
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * Static schedule: the loop's iterations are split into one chunk per thread of the run.
	 */
	public static void setChunkStatic(LoopData loop) {
		int teamSize = member.get().teamSize;
		long iterations = (loop.stop - loop.start + loop.step - Long.signum(loop.step)) / loop.step;
		loop.chunk = (iterations + teamSize - 1) / teamSize;
	}

	/**
	 * Hands the calling thread its chunk of the loop in chunk. Returns false when the loop has no
	 * iteration.
	 */
	public static boolean getLoopStatic(int numThreads, LoopData loop, LoopData chunk) {
		long length = loop.chunk * loop.step;
		chunk.start = loop.start + getThreadNum(numThreads) * length;
		chunk.stop = chunk.start + length;
		chunk.step = loop.step;
		chunk.startStep = 0;
		chunk.isLast = true;
		return loop.chunk > 0;
	}

	/**
	 * Waits until every thread of the run has arrived.
	 */
	public static void doBarrier(int numThreads) throws Exception {
		member.get().barrier.await();
	}

	public static int getThreadNum(int numThreads) {
		return member.get().threadNum;
	}
}
