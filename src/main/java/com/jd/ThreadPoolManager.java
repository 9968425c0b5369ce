/*
 * Lazily builds one process-wide cached thread pool and hands it out wrapped in a ThreadPoolProxy
 * that only forwards execute. The getter is synchronized, so callers racing on first use still
 * share a single pool. Its threads are daemons named "normal-pool", the name
 * BallViewGroupTest.loopsOnPool matches.
 */
package com.jd;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared thread pools for work that must not run on the main thread.
 */
public class ThreadPoolManager {

    private static ThreadPoolProxy normalThreadPoolProxy;

    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = new ThreadPoolProxy(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "normal-pool");
                    // Daemon threads don't keep the JVM alive, so a task still running never holds
                    // up exit.
                    thread.setDaemon(true);
                    return thread;
                }
            }));
        }
        return normalThreadPoolProxy;
    }

    public static class ThreadPoolProxy {

        private final ExecutorService executor;

        ThreadPoolProxy(ExecutorService executor) {
            this.executor = executor;
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
