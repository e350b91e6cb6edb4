/*
 * Holds a registration result as a status code, a validType string, a user token and an id. Each
 * constructor stores these fields unchanged except for the one conversion below.
 */
package de.talnolor.cloud.response;

import de.talnolor.cloud.model.ValidType;

public class RegisterUserResponse extends CloudResponse {

	private String validType;
	private String userToken;
	private int id;

	public RegisterUserResponse(int server, String validType, String userToken) {
		// The first argument is passed on as the status code, and the id defaults to -1.
		this(server, validType, userToken, -1);
	}

	public RegisterUserResponse(int statusCode, ValidType validType,
			String userToken, int id) {
		super(statusCode);
		// Stores the enum's toString text, and keeps null as null.
		this.validType = validType != null ? validType.toString() : null;
		this.userToken = userToken;
		this.id = id;
	}

	public RegisterUserResponse(int statusCode, String validType,
			String userToken, int id) {
		super(statusCode);
		this.validType = validType;
		this.userToken = userToken;
		this.id = id;
	}

	public String getValidType() {
		return validType;
	}

	public String getUserToken() {
		return userToken;
	}

	public int getID() {
		return id;
	}
}
