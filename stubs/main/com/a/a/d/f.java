package com.a.a.d;

import com.a.a.d.a.d;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the HTTP helper of the com.a.a library: {@code a(url, path, autoResume,
 * autoRename, callback)} starts a download at once on the library's shared threads and returns its
 * handler (com.a.a.d.c); {@code c(n)} sets how many downloads run at the same time (others wait).
 */
public class f {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "com.a.a download");
                thread.setDaemon(true);
                return thread;
            });

    public void c(int threads) {
        if (threads < 1) {
            return;
        }
        synchronized (EXECUTOR) {
            if (threads > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(threads);
                EXECUTOR.setCorePoolSize(threads);
            } else {
                EXECUTOR.setCorePoolSize(threads);
                EXECUTOR.setMaximumPoolSize(threads);
            }
        }
    }

    public c<File> a(String url, String target, boolean autoResume, boolean autoRename, d<File> callback) {
        c<File> handler = new c<File>(url, target, autoResume, autoRename, callback);
        handler.start(EXECUTOR);
        return handler;
    }
}
