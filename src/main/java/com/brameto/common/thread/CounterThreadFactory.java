/*
 * ThreadFactory that numbers its threads from 1 upward with an atomic counter, so concurrent calls
 * never reuse a number.
 */
package com.brameto.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads after the given prefix and a running count: "Robot-QRCODE-Task-1", ...
 */
public class CounterThreadFactory implements ThreadFactory {

    private final String namePrefix;

    private final AtomicInteger counter = new AtomicInteger(0);

    public CounterThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet returns the value after the increment, so numbering starts at 1.
        return new Thread(runnable, namePrefix + "-" + counter.incrementAndGet());
    }
}
