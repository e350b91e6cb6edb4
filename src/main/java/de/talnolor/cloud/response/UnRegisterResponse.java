/*
 * Carries only the status code given to its constructor.
 */
package de.talnolor.cloud.response;

public class UnRegisterResponse extends CloudResponse {

	public UnRegisterResponse(int statusCode) {
		super(statusCode);
	}

}
