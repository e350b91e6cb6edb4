/*
 * Checked exception wrapping an ErrorInfo, so callers can read its code, details and message after
 * a failed request.
 */
package de.talnolor.data.request;

public class RequestException extends Exception {
    public final ErrorInfo errorInfo;

    public RequestException(ErrorInfo errorInfo) {
        // Message format is "code (details): message"; a null details or message shows as "null".
        super(String.format("%s (%s): %s", errorInfo.errorCode, errorInfo.details, errorInfo.message));
        this.errorInfo = errorInfo;
    }

    public RequestException(ErrorInfo.ErrorCode errorCode, String details) {
        this(new ErrorInfo(errorCode, details));
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
