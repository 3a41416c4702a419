/*
 * Creates threads for an executor, each named with one fixed prefix plus a counter that is shared
 * by every thread from the same factory.
 */
package com.jallenia.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes non-daemon threads of one priority named prefix + running number, e.g. "input-method1".
 */
public class NamedThreadFactory implements ThreadFactory {

    private final int priority;
    private final String namePrefix;
    /**
     * Incremented atomically, so threads created at the same time still get distinct numbers, e.g.
     * prefix "io-" gives "io-1", then "io-2".
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory(int priority, String namePrefix) {
        this.priority = priority;
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + threadNumber.getAndIncrement());
        // A new thread inherits daemon status from the thread creating it, so this reset keeps the
        // JVM waiting for these threads.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        thread.setPriority(priority);
        return thread;
    }
}
