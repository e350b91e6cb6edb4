/*
 * Shows the tutorial on the UI thread when Tutorial says it must be shown, optionally forced, and
 * an activity exists. Otherwise the task completes immediately.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.advice.Tutorial;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.utils.AppUtils;

/**
 * shows the tutorial
 */
public class TutorialTask extends StartupTask {

    /**
     * Passed to Tutorial.mustShowTutorialDialog to request showing the tutorial regardless of the
     * normal decision.
     */
    private final boolean forceShow;

    public TutorialTask(@NonNull StartupTaskExecutedCallback callback, boolean forceShow) {
        super(StartupPriority.TUTORIAL, callback);
        this.forceShow = forceShow;
    }

    @Override
    public void run() {
        AppCompatActivity context = getActivity();
        // mustShowTutorialDialog is evaluated before the null check, so it runs even when there is
        // no activity.
        if (Tutorial.mustShowTutorialDialog(forceShow) && context != null) {
            // Completion is left to TutorialRunnable, which receives this task.
            AppUtils.runOnUiThread(new TutorialRunnable(this, context));
        } else {
            notifyTaskComplete();
        }
    }
}
