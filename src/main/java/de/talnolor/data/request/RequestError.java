/*
 * Describes the outcome of a request as an ErrorCode, the code string it was built from and an
 * optional message. The enum groups codes by where they arise, and NONE means success. isSuccess
 * and isFailure both judge only the enum code, never the message or the code string, so they
 * always give opposite answers.
 */
package de.talnolor.data.request;

public class RequestError {

    public enum ErrorCode {

        NONE,
        CANCELLED,
        UNKNOWN,

        /* Client */
        UPDATE_REQUIRED,
        AUTHENTIFICTAION,

        /* Client - Job */
        REQUEST_INVALID,
        REQUEST_INCOMPLETE,
        REQUEST_UNSUPPORTED,
        REQUEST_SEARCHMODE_IMPOSSIBLE,
        DEVICE_OFFLINE,
        ONLINE_MATCH_FAILED,

        /* Server - Job */
        NO_RESPONSE,
        RESPONSE_EMPTY,
        RESULT_INVALID,
        RESULT_REQUEST_OUTDATED,

        /* Client - Server - Transport */
        P2W_FAILED,

        /* Reconstruction */
        SOT_ERROR,
        SOT_BEFORE_START,
        SOT_AFTER_ARRIVAL,
        SOT_ALTERNATIVES_AT_DESTINATION,
        SOT_TRAIN_CANCELLED,
        SOT_RECONSTRUCTION_FAILED,
        SOT_EARLY,
        SOT_LATE,

        /* Scroll request */
        SCROLL_NOT_POSSIBLE,

        /* Train search */
        TRAINSEARCH_EMPTY_RESULT,

        /* HCI errors */
        H_200,
        H_390,
        H_410,
        H_455,
        H_460,
        H_480,
        H_481,
        H_482,
        H_500,
        H_887,
        H_888,
        H_889,
        H_890,
        H_891,
        H_892,
        H_895,
        H_899,
        H_900,
        H_901,
        H_9220,
        H_9230,
        H_9240,
        H_9250,
        H_9260,
        H_9280,
        H_9300,
        H_9320,
        H_9360,
        H_9380,
        H_9400,

        CGI_FAIL,
        CGI_MEMORY,
        CGI_COMMUNICATION,
        CGI_VERSION,

        /* Cloud errors */

        CLOUD_WRITE_ERROR,
        CLOUD_READ_ERROR,
        CLOUD_PARSE_ERROR,
        /* Hamm errors */
        HAMM,
        HAMM_LOAD,

        LOCATIONS_TOO_CLOSE,

        INVALID_CAPTCHA_TOKEN,

        /* Backend errors */
        GRAPH, SUB_GRAPH, VIEW,
        PLANRT_TOO_OLD
    }

    protected ErrorCode code;
    protected String originalCode;
    protected String message;

    /**
     * Leaves the message null, so getMessage returns null for errors built from codes alone.
     */
    public RequestError(ErrorCode code, String originalCode) {
        this(code, originalCode, null);
    }

    /**
     * Leaves both codes null, and null is not NONE, so an error built only from text counts as a
     * failure.
     */
    public RequestError(String message) {
        this(null, null, message);
    }

    /**
     * Stores the values as given without checks; any of them may be null.
     */
    public RequestError(ErrorCode code, String originalCode, String message) {
        this.code = code;
        this.originalCode = originalCode;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getOriginalCode() {
        return originalCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Compares by identity with NONE, which works for enum constants; a null code gives false here
     * and true from isFailure.
     */
    public boolean isSuccess() {
        return getCode() == ErrorCode.NONE;
    }

    public boolean isFailure() {
        return getCode() != ErrorCode.NONE;
    }
}
