/*
 * Builds a fixed-size ThreadPoolExecutor whose threads and queue are both supplied by the caller.
 */
package com.brameto.common.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommonExecutorFactory {

    /**
     * A pool of exactly poolSize threads from the given factory, queueing tasks in the given queue.
     */
    public static ExecutorService newFixedThreadPool(int poolSize, ThreadFactory threadFactory,
                                                     BlockingQueue<Runnable> queue) {
        // Core size equals maximum size, so the 0 ms keep-alive never retires a thread. With a
        // bounded queue, a task that arrives when every thread is busy and the queue is full is
        // rejected.
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue,
                threadFactory);
    }
}
