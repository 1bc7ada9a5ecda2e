/*
 * Singleton that moves log writes off the caller's thread onto a single worker fed by an unbounded
 * queue, so tasks run one at a time in the order they were submitted.
 */
package com.brameto.common.log;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes log tasks on one background thread, in the order they are handed in.
 */
public class LoggerExecutor {

    private static LoggerExecutor instance = new LoggerExecutor();

    public static LoggerExecutor getInstance() {
        return instance;
    }

    /**
     * One thread keeps the order, and the unbounded queue means execute does not block the caller;
     * a backlog grows in memory instead.
     */
    private final ExecutorService executor = CommonExecutorFactory.newFixedThreadPool(1,
            new CounterThreadFactory("Logger-Task"), new LinkedBlockingQueue<Runnable>());

    private LoggerExecutor() {
    }

    public void execute(LogTask task) {
        executor.execute(task);
    }
}
