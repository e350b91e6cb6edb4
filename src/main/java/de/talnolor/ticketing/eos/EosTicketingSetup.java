/*
 * Sets up the EOS ticketing connector from AppConfig values: client name, API key, station finder
 * flag and backend key. After initialization it adds an EosProductReceiver and then starts
 * tracking. Any exception from tracking is caught, so setup still completes.
 */
package de.talnolor.ticketing.eos;

import android.content.Context;

import de.talnolor.app.AppConfig;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.TrackingToken;
import de.talnolor.utils.AppUtils;

/**
 * Sets up the EOS ticketing connector. If the user can select the EOS backend,
 * no backend key from the config is passed on initialization.
 */
public final class EosTicketingSetup {

    public static void initialize(Context context, TicketEosConnector ticketEosConnector) {
        ticketEosConnector.initialize(
                context, ticketEosConnector.hasFeatureBackendSelectableByUser() ? null : AppConfig.getInstance().getString("EOS_BACKENDKEY"),
                AppConfig.getInstance().getString("EOS_CLIENTNAME"), AppConfig.getInstance().getString("EOS_APIKEY"), AppConfig.getInstance().getBoolean("TICKETING_STATIONFINDER_ENABLED", false));

        ticketEosConnector.addExternalProductReceiver(new EosProductReceiver());

        try {
            // Tracking always gets the configured backend key, even when initialization received
            // null because the user picks the backend.
            ticketEosConnector.initTracking(context, new TrackingToken("ticket-shop"), AppConfig.getInstance().getString("EOS_BACKENDKEY"));
        } catch (Exception ignore) {
            AppUtils.isDebug();
        }

    }

    public static boolean needsBackendSelection(Context context, TicketEosConnector ticketEosConnector) {
        // True only when the connector allows the user to select a backend and reports that a
        // selection is still needed for this context; the second check runs only if the first
        // holds.
        return ticketEosConnector.hasFeatureBackendSelectableByUser() && ticketEosConnector.isBackendSelectionRequired(context);
    }
}
