/*
 * Adds no fields of its own and only passes the status code up to CloudResponse.
 */
package de.talnolor.cloud.response;

public class PlainResponse extends CloudResponse {

    public PlainResponse(int statusCode) {
        super(statusCode);
    }
}
