/*
 * Startup task in the HIGH phase that, only when the configured ticketing system is LIB, creates a
 * ticket provider for the activity and starts an asynchronous refresh. run returns Unit at once
 * without waiting for that refresh.
 */
package de.talnolor.app.startup.tasks;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPhase;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.ticketing.TicketProvider;
import de.talnolor.ticketing.TicketingManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TicketingStartupTask extends StartupTask {

    public TicketingStartupTask() {
        super(StartupPhase.HIGH);
    }

    @Nullable
    @Override
    public Object run(@NotNull AppCompatActivity activity, @NotNull Continuation<? super Unit> continuation) {
        if (TicketingManager.isSystem(TicketingManager.TicketingSystem.LIB)) {

            // The activity is passed as the single constructor argument for the provider that
            // TicketingManager creates.
            Object construcorParams[] = {activity};

            TicketProvider ticketProvider = TicketingManager.createProvider(TicketProvider.class, construcorParams);

            // When createProvider returns null, no refresh happens and the task still completes
            // normally.
            if (ticketProvider != null) {
                ticketProvider.refreshAsync();
            }
        }
        return Unit.INSTANCE;
    }
}
