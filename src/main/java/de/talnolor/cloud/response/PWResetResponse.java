package de.talnolor.cloud.response;

/**
 * Response of the password-reset-process to TalnolorCloud.
 * 
 */
public class PWResetResponse extends CloudResponse {

	/**
	 * Carries only the status code given by the caller, nothing else.
	 */
	public PWResetResponse(int statusCode) {
		super(statusCode);
	}
}
