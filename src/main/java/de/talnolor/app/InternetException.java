package de.talnolor.app;

/**
 * A request to a server failed. The code selects the message shown to the user (string
 * haf_error_inet_&lt;code&gt;); the message holds the reason and the address that was asked.
 */
public class InternetException extends RuntimeException {

    private final int code;
    private String context;

    /**
     * @param code   the error code
     * @param reason the reason of the failure, may be null
     * @param url    the address that was asked, may be null
     */
    public InternetException(int code, String reason, String url) {
        super(url == null ? reason : reason + " (" + url + ")");
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * What the failed request was for, as its caller names it (null until set).
     */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
