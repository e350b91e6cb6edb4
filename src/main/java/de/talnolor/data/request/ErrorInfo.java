package de.talnolor.data.request;

/**
 * The ErrorInfo class provides some very basic information about possibly errors that occured during the evalutation of
 * a request.
 * 
 */
public class ErrorInfo {

    /**
     * NONE is the only code treated as success. Every other value, including CANCELLED, makes
     * hasError() true.
     */
    public enum ErrorCode {
        NONE, CANCELLED, UNKNOWN, UPDATE_REQUIRED, AUTHENTIFICTAION, REQUEST_INVALID, REQUEST_INCOMPLETE, REQUEST_UNSUPPORTED, REQUEST_SEARCHMODE_IMPOSSIBLE, DEVICE_OFFLINE, SERVER_CONNECTION_ERROR, INTERNAL_STORAGE_ERROR, ONLINE_MATCH_FAILED, NO_RESPONSE, RESPONSE_EMPTY, RESULT_INVALID, RESULT_REQUEST_OUTDATED,

        SOT_ERROR, SOT_BEFORE_START, SOT_AFTER_ARRIVAL, SOT_ALTERNATIVES_AT_DESTINATION, SOT_TRAIN_CANCELLED, SOT_RECONSTRUCTION_FAILED, SOT_EARLY, SOT_LATE,

        SCROLL_NOT_POSSIBLE, TRIPSEARCH_EMPTY_RESULT, TRAINSEARCH_EMPTY_RESULT,

        H_200, H_390, H_410, H_455, H_460, H_480, H_481, H_482, H_500, H_887, H_888, H_889, H_890, H_891, H_892, H_895, H_899, H_900, H_901, H_9220, H_9230, H_9240, H_9250, H_9260, H_9280, H_9300, H_9320, H_9360, H_9380, H_9400,

        CGI_FAIL, CGI_MEMORY, CGI_COMMUNICATION, CGI_VERSION,

        CLOUD_WRITE_ERROR, CLOUD_READ_ERROR, CLOUD_PARSE_ERROR,

        HAMM, HAMM_LOAD, LOCATIONS_TOO_CLOSE, INVALID_CAPTCHA_TOKEN,

        GRAPH, SUB_GRAPH, VIEW, PLANRT_TOO_OLD
    }

    public final ErrorCode errorCode;

    /**
     * Message and details are mutable and may be null.
     */
    public CharSequence message;

    public String details;

    /**
     * Create a new instance of the ErrorInfo class.
     *
     * @param errorCode The ErrorCode associating the issue to a specific group of possible causes.
     * @param details A more technically focused description of the problem.
     */
    public ErrorInfo(ErrorCode errorCode, String details) {
        // No human-readable message is set, so getMessage() returns null.
        this(errorCode, details, null);
    }

    public ErrorInfo(CharSequence message) {
        // Message-only errors are classed as UNKNOWN with no details.
        this(ErrorCode.UNKNOWN, null, message);
    }

    public ErrorInfo(ErrorCode errorCode, String details, CharSequence message) {
        this.errorCode = errorCode;
        this.details = details;
        this.message = message;
    }

    /**
     * Get the ErrorCode, representing one of the possible manners in which the request evaluation might cancel.
     *
     * @return The ErrorCode object representing the cause.
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Get the error message. Might be null.
     *
     * @return The string describing the problem for a human reader.
     */
    public CharSequence getMessage() {
        return message;
    }

    /**
     * A more technically focused description of the problem.
     *
     * @return The String containing the details.
     */
    public String getDetails() {
        return details;
    }

    public boolean hasError() {
        // hasError and isSuccess are exact opposites, and a null code counts as an error.
        return getErrorCode() != ErrorCode.NONE;
    }

    public boolean isSuccess() {
        return getErrorCode() == ErrorCode.NONE;
    }
}
