/*
 * Creates a new thread for each task, and every thread gets the single priority passed at
 * construction.
 */
package de.talnolor.haconmap.api.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory to return a Thread with a certain priority level.
 */
public class PriorityThreadFactory implements ThreadFactory {
    public final int priority;

    public PriorityThreadFactory(final int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(@NonNull final Runnable r) {
        Thread thread = new Thread(r);
        // Thread.setPriority throws IllegalArgumentException outside MIN_PRIORITY to MAX_PRIORITY.
        thread.setPriority(priority);
        return thread;
    }
}
