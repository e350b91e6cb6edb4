/*
 * Registers one launch event with SmartReviewManager the first time the task runs with an
 * activity, and reports completion on every path.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.reviews.SmartReviewManager;

/**
 * Registers launch in SmartReviewManager.
 */
public class SmartReviewTask extends StartupTask {

    /**
     * Static, so the event is registered at most once for as long as the class stays loaded,
     * however many tasks are created.
     */
    static private boolean registered = false;

    public SmartReviewTask(@NonNull StartupTaskExecutedCallback callback) {
        super(StartupPriority.SMART_REVIEW, callback);
    }

    @Override
    public void run() {
        AppCompatActivity context = getActivity();
        // A run without an activity leaves the flag unset, so a later run with an activity can
        // still register.
        if (context != null && !registered) {
            registered = true;
            SmartReviewManager.getInstance(context).registerEvent(1);
            notifyTaskComplete();
        } else {
            notifyTaskComplete();
        }
    }
}
