/*
 * Shows the what's-new dialog on the UI thread when an activity exists and WhatsNew says it must
 * be shown, optionally forced. Otherwise the task completes immediately.
 */
package de.talnolor.app.startup.tasks;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.advice.WhatsNew;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.utils.AppUtils;

/**
 * shows the whats new dialog
 */
public class WhatsNewTask extends StartupTask {

    /**
     * Passed to WhatsNew.mustShow to request showing the news regardless of the normal decision.
     */
    private final boolean forceShowNews;

    public WhatsNewTask(StartupTaskExecutedCallback callback, boolean forceShowNews) {
        super(StartupPriority.WHATS_NEW, callback);
        this.forceShowNews = forceShowNews;
    }

    @Override
    public void run() {
        AppCompatActivity context = getActivity();
        // The null check comes first, so mustShow is not evaluated when there is no activity.
        if (context != null && WhatsNew.mustShow(forceShowNews)) {
            // Completion is left to WhatsNewRunnable, which receives this task.
            AppUtils.runOnUiThread(new WhatsNewRunnable(this, context));
        } else {
            notifyTaskComplete();
        }
    }
}
