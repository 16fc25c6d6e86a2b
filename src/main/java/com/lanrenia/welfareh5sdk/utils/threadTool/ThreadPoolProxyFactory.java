/*
 * Creates one shared single-thread pool on first use. The method is synchronized so that
 * concurrent first calls get the same instance, and queued tasks run in the order they were
 * submitted.
 */
package com.lanrenia.welfareh5sdk.utils.threadTool;

public class ThreadPoolProxyFactory {
    private static ThreadPoolProxy cpsThreadPoolProxy;

    /** CPS 上报用的后台线程池（单线程，按顺序上报） */
    public static synchronized ThreadPoolProxy getCPSThreadPoolProxy() {
        if (cpsThreadPoolProxy == null) {
            cpsThreadPoolProxy = new ThreadPoolProxy(1);
        }
        return cpsThreadPoolProxy;
    }
}
