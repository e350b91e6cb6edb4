/*
 * Startup task at normal priority that starts online logging from the current activity and then
 * reports completion. The logging start runs inside run() itself, so completion is reported only
 * after that call returns.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;
import androidx.annotation.Nullable;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.ticketing.dialogsprache.OnlineLog;

public class OnlineLogTask extends StartupTask {
    public OnlineLogTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.NORMAL, callback);
    }

    @Override
    public void run() {
        Activity activity = getActivity();
        if (activity != null) {
            // The application context is passed rather than the activity. Completion follows even
            // without an activity.
            OnlineLog.initiateOnlineLog(activity.getApplicationContext());
        }
        notifyTaskComplete();
    }
}
