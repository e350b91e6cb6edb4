package unnamed;

/**
 * Records the errors that were shown to the user in the app log, with their details when there
 * are any.
 */
public final class ErrorTracker {
    private static final String TAG = "ErrorTracker";
    private static ErrorTracker instance;

    private ErrorTracker() {
    }

    public static synchronized ErrorTracker getInstance() {
        if (instance == null) {
            instance = new ErrorTracker();
        }
        return instance;
    }

    public void logError(String message) {
        AppLog.error(TAG, String.valueOf(message));
    }

    public void logErrorWithDetails(String message, ErrorDetails details) {
        AppLog.error(TAG, message + " (" + details.getDetail() + ")");
    }
}
