/*
 * Starts the update flow on the UI thread with an activity-bound callback, or completes
 * immediately when no activity is available.
 */
package de.talnolor.app.startup.tasks;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.utils.AppUtils;

public class UpdateManagerTask extends StartupTask {
    String downloadUrl;
    String versionName;

    /**
     * The version name and download URL are stored on the task, and run reads neither of them
     * directly.
     */
    public UpdateManagerTask(StartupTaskExecutedCallback callback, String versionName, String
            downloadUrl) {
        super(StartupPriority.NORMAL, callback);
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        final AppCompatActivity context = getActivity();
        if (context != null) {
            UpdateCallback callback = new UpdateCallback(this, context);
            // Both the runnable and the callback get this task, so completion is reported through
            // them rather than here.
            AppUtils.runOnUiThread(new UpdateRunnable(this, context, callback));
        } else {
            notifyTaskComplete();
        }
    }

}
