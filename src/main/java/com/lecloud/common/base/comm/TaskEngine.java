/*
 * A lazily created singleton that wraps a fixed pool of two daemon threads. getInstance and
 * shutdown both synchronize on the class, so the next getInstance after a shutdown makes a new
 * engine.
 */
package com.lecloud.common.base.comm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background engine: runs submitted tasks on a small pool of daemon threads. A task
 * cancelled before submit is not run. shutdown stops the pool; the next getInstance makes a new one.
 */
public class TaskEngine implements IEngine {

	private static TaskEngine sInstance;
	private final ExecutorService mExecutor;

	private TaskEngine() {
		// With two threads, at most two tasks run at once and the rest wait in an unbounded queue;
		// every thread is named TaskEngine.
		mExecutor = Executors.newFixedThreadPool(2, r -> {
			Thread thread = new Thread(r, "TaskEngine");
			thread.setDaemon(true);
			return thread;
		});
	}

	public static synchronized TaskEngine getInstance() {
		if (sInstance == null)
			sInstance = new TaskEngine();
		return sInstance;
	}

	@Override
	public void submit(ITask task) {
		// Cancellation is checked only here; a task cancelled after submit is still handed to the
		// pool.
		if (task != null && !task.isCanceled())
			mExecutor.execute(task);
	}

	@Override
	public void shutdown() {
		synchronized (TaskEngine.class) {
			// Clearing only when this engine is the current instance stops an old engine's
			// shutdown from discarding a newer one.
			if (sInstance == this)
				sInstance = null;
		}
		// shutdownNow interrupts running tasks and drops queued ones; any later submit on this
		// engine throws RejectedExecutionException.
		mExecutor.shutdownNow();
	}
}
