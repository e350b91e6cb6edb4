/*
 * Implements ProcessLauncher by writing log lines only. The two callback methods log their string
 * and the PurchaseEvent at debug level, and launchFromContext logs a fixed info line and ignores
 * the context.
 */
package unnamed;

import android.content.Context;

public class LoggerTracker implements ProcessLauncher {


    @Override
    public void launchWithCallback(String message, PurchaseEvent parameters) {
        AppLog.debug("LoggerTracker", "onError() called with: message = [" + message + "],\nparameters = [" + parameters + "]");
    }

    @Override
    public void launchFromContext(Context context) {
        AppLog.info(DefaultCodeHolder.DEFAULT_CODE, "initLoggerTracker: ");
    }

    @Override
    public void launchWithErrorCallback(String event, PurchaseEvent parameters) {
        AppLog.debug("LoggerTracker", "logEvent() called with: event = [" + event + "],\nparameters = [" + parameters + "]");
    }
}
