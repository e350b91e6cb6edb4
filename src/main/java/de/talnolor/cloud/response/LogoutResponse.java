package de.talnolor.cloud.response;

/**
 * Response of the logout-process to TalnolorCloud.
 * 
 */
public class LogoutResponse extends CloudResponse {

	/**
	 * The status code is passed through unchanged; no mapping happens here.
	 */
	public LogoutResponse(int statusCode) {
		super(statusCode);
	}
}
