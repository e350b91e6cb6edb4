/*
 * Carries the result of a login: a ValidType verdict, a user token and a user id. It also turns
 * the verdict into a numeric status code when asked.
 */
package de.talnolor.cloud.response;

import de.talnolor.cloud.model.ValidType;

/**
 * Response of the login-process to TalnolorCloud.
 * 
 */
public class LoginResponse extends CloudResponse {

	public static final int STATUS_LOGIN_LIMIT_REACHED = 606;

	private ValidType validType;

	/**
	 * id of the user
	 */
	private int id;

	private String userToken;

	public LoginResponse(final ValidType validType, final String userToken) {
		// Delegates with an id of -1.
		this(validType, userToken, -1);
	}

	public LoginResponse(final ValidType validType, final String userToken,
			final int id) {
		// The code this class reports comes from the getStatusCode override below, which ignores
		// the 0 passed here.
		super(0);
		this.validType = validType;
		this.userToken = userToken;
		this.id = id;
	}

	public ValidType getValidType() {
		return validType;
	}

	public String getUserToken() {
		return userToken;
	}

	public int getID() {
		return id;
	}

	@Override
	public int getStatusCode() {
		// A null validType gives 201, the same code as any constant not listed. For example,
		// WARNING gives 101 and LOGIN_LIMIT_REACHED gives 606.
		if (validType == null)
			return 201;
		switch (validType) {
		case TRUE:
			return 0;
		case WARNING:
			return 101;
		case PASSWORD_EXPIRED:
			return 305;
		case SOFTWARE_EXPIRED:
			return 400;
		case LOGIN_LIMIT_REACHED:
			return LoginResponse.STATUS_LOGIN_LIMIT_REACHED;
		default:
			return 201;
		}
	}
}
