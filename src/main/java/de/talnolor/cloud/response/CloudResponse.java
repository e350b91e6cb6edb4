package de.talnolor.cloud.response;

/**
 * This class should not be instantiated directly but through one of the subclasses.
 */
public abstract class CloudResponse {

    /**
     * Public and mutable; a subclass may report a different code from getStatusCode than this
     * field holds.
     */
    public int statusCode;

    public CloudResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
