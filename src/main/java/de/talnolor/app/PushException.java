package de.talnolor.app;

/**
 * The push server refused or could not handle a request. The code tells the kind of failure
 * (e.g. -2 unparsable answer, -4 push not set up); the error message is the text for the user,
 * null where there is none.
 */
public class PushException extends Exception {

    private final int code;
    private final String errorMessage;

    public PushException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
