package unnamed;

import android.content.Context;

/**
 * Handles processes identified by their name
 */
public interface ProcessLauncher {
    void launchFromContext(Context context);

    /**
     * Variants that also take the event's parameters: launchWithCallback reports a message,
     * launchWithErrorCallback logs an event.
     */
    void launchWithCallback(String process, PurchaseEvent args);
    void launchWithErrorCallback(String process, PurchaseEvent args);
}
