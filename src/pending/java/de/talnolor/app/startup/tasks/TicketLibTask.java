/*
 * Initializes the ticket library connector at startup when the configured connector type is LIB,
 * and reports completion in every case.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.ticketing.TicketLibConnector;
import de.talnolor.ticketing.TicketSettings;

public class TicketLibTask extends StartupTask {

    public TicketLibTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.HIGH, callback);
    }

    @Override
    public void run() {
        if (TicketSettings.isTicketLibConnectorType(TicketSettings.CONNECTOR_TYPE.LIB)) {
            // The activity may be null here, since it is passed through unchecked. Nothing is
            // initialized if no connector is returned.
            TicketLibConnector libConnector = TicketSettings.getTicketLibConnector(TicketLibConnector.class, getActivity());
            if (libConnector != null) {
                libConnector.initialize();
            }
        }
        // Completion is reported right after the initialize call returns, whether or not a
        // connector was initialized.
        notifyTaskComplete();
    }
}
