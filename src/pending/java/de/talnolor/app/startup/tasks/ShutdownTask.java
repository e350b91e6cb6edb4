/*
 * Singleton task that finishes the current activity, if there is one, at shutdown priority.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;

import de.talnolor.app.startup.StartupPriority;

/**
 * finishes the activity
 */
public final class ShutdownTask extends DialogShowingTask {

    /**
     * The private constructor limits this class to this one shared instance, which has no
     * callback.
     */
    public static final DialogShowingTask INSTANCE = new ShutdownTask();

    private ShutdownTask() {
        super(StartupPriority.SHUTDOWN, null);
    }

    @Override
    protected void performTask() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
