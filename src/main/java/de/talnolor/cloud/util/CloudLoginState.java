package de.talnolor.cloud.util;

/**
 * Enumerates login states; the declaration order fixes each constant's ordinal.
 */
public enum CloudLoginState {
	Initial, LoginUserToken, LoginIMEI, LoginStoredUserPasswd, LoginUserPasswd, LoginRefresh1, LoginRefresh2, LoggedIn,
	LoginUserTokenNoIMEI
}
