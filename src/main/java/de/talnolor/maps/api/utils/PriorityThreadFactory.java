/*
 * Creates plain threads that all get the priority fixed at construction; Thread.setPriority throws
 * IllegalArgumentException for values outside MIN_PRIORITY to MAX_PRIORITY.
 */
package de.talnolor.maps.api.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
	
	private final int priority;

	public PriorityThreadFactory(int threadPriority) {
		this.priority = threadPriority;
	}
	
	@Override
	public Thread newThread(@NonNull Runnable r) {
		Thread result = new Thread(r);
		result.setPriority(priority);
		return result;
	}
}
