/*
 * Wraps a fixed-size thread pool. Its constructor is package-private, so instances come from
 * ThreadPoolProxyFactory, and execute only queues the task.
 */
package com.lanrenia.welfareh5sdk.utils.threadTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProxy {
    private final ExecutorService executor;

    ThreadPoolProxy(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
