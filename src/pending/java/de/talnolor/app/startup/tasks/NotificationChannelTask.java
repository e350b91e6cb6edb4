/*
 * Startup task at high priority that creates the app's default notification channel through
 * NotificationChannelManager, using the current activity as context, and then reports completion.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.notification.channels.NotificationChannelManager;

public class NotificationChannelTask extends StartupTask {
    public NotificationChannelTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.HIGH, callback);
    }

    @Override
    public void run() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // Channel creation is skipped when no activity is available, but the task still
            // completes below.
            NotificationChannelManager manager = new NotificationChannelManager(activity);
            manager.createDefaultNotificationChannel();
        }
        // Completion is reported only after the channel creation call has returned, so tasks that
        // wait on this one run after the channel setup.
        notifyTaskComplete();
    }
}
