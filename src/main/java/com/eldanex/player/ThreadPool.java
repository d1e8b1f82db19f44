/*
 * A process-wide singleton around a cached thread pool. Tasks run on idle threads that are reused,
 * or on new daemon threads named PlayerPool-1, PlayerPool-2 and so on.
 */
package com.eldanex.player;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The player library's shared worker pool (daemon threads, so it never keeps a process alive).
 */
public final class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // A cached pool has no thread limit, so a burst of long tasks gets one thread each; idle
        // threads are reclaimed after a timeout.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "PlayerPool-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        // Nothing here shuts the executor down, so execute never rejects a task for that reason.
        executor.execute(task);
    }
}
