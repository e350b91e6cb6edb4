/*
 * Posts a TabletLayoutRunnable, given this task and its activity, to the UI thread when
 * AppUtils.isTabletLayout is true and the activity is a TalnolorBaseApp; otherwise the task
 * reports completion at once.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.TalnolorBaseApp;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.utils.AppUtils;

public class TabletTask extends StartupTask {

    public TabletTask(@Nullable StartupTaskExecutedCallback callback) {
        // Registers at NORMAL startup priority; the callback may be null, as the annotation
        // allows.
        super(StartupPriority.NORMAL, callback);
    }

    @Override
    public void run() {
        AppCompatActivity context = getActivity();
        // A null activity fails instanceof. In the UI-thread branch, completion is left to
        // TabletLayoutRunnable.
        if (AppUtils.isTabletLayout && context instanceof TalnolorBaseApp) {
            AppUtils.runOnUiThread(new TabletLayoutRunnable(this, context));
        } else {
            notifyTaskComplete();
        }
    }
}
