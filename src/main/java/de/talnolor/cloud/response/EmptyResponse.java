/*
 * CloudResponse subclass that adds nothing beyond the status code.
 */
package de.talnolor.cloud.response;

public class EmptyResponse extends CloudResponse {

    public EmptyResponse(int statusCode) {
        super(statusCode);
    }
}
