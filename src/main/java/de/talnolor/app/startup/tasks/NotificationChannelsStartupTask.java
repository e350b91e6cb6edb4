/*
 * Startup task in the HIGH phase that creates the standard notification channel, using the
 * activity as context, and finishes without suspending.
 */
package de.talnolor.app.startup.tasks;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPhase;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.notification.channels.NotificationChannels;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationChannelsStartupTask extends StartupTask {

    public NotificationChannelsStartupTask() {
        super(StartupPhase.HIGH);
    }

    @Nullable
    @Override
    public Object run(@NotNull AppCompatActivity activity, @NotNull Continuation<? super Unit> continuation) {
        // A new NotificationChannels object is made on each run; the task keeps no state between
        // runs.
        new NotificationChannels(activity).createStandardChannel();

        return Unit.INSTANCE;
    }
}
