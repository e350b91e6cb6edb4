package de.talnolor.app.startup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Base for startup tasks. The natural order follows priority, and each task must call
 * notifyTaskComplete once when it is done.
 */
public abstract class StartupTask implements Comparable<StartupTask>, Runnable {

	private final StartupPriority priority;
	/**
	 * Held weakly so that queued tasks do not keep the activity alive.
	 */
	private WeakReference<AppCompatActivity> activityRef;
	private StartupTaskExecutedCallback callback;
	private boolean completed;

	protected StartupTask(@NonNull StartupPriority priority, @Nullable StartupTaskExecutedCallback callback) {
		this.priority = priority;
		this.callback = callback;
	}

	/**
	 * Set the activity as weak reference.
	 */
	public void setActivity(@Nullable AppCompatActivity activity) {
		activityRef = new WeakReference<>(activity);
	}

	/**
	 * @return the current activity from the weak reference, may be null.
	 */
	public @Nullable AppCompatActivity getActivity() {
		// setActivity must have been called first, otherwise activityRef is null.
		return activityRef.get();
	}

	/**
	 * @param callback to notify the executor, when the task is completed.
	 */
	public void setCallback(@NonNull StartupTaskExecutedCallback callback) {
		this.callback = callback;
	}

	/**
	 * Each startup task must call this when it has finished.
	 *
	 * @param subTasks sub jobs of the task (may be empty)
	 */
	public synchronized void notifyTaskComplete(StartupTask... subTasks){
		// Completion is dropped when the thread was interrupted, when no callback is set, or on a
		// repeated call. Thread.interrupted also clears the interrupt flag.
		if(Thread.interrupted() || callback == null || completed) {
			if (completed) Log.d("StartupTask", "Ignored duplicate call to notifyTaskComplete()!", new Throwable());
			return;
		}
		completed = true;

		callback.notifyExecuted(subTasks);
	}

	/**
	 * Orders tasks by their priority.
	 */
	@Override
	public final int compareTo(@NonNull StartupTask another) {
		// Equal priorities compare as 0, so this order is not consistent with equals.
		return priority.compareTo(another.priority);
	}
}
