/*
 * Names the phases that startup tasks are assigned to; getAllPhases returns them in declaration
 * order.
 */
package de.talnolor.app.startup;

/**
 * Phasen, denen StartupTasks zugeordnet werden.
 */
public enum StartupPhase {

	SHUTDOWN,
	RESTART,
	OPT_IN,
	TUTORIAL,
	OPENID_LOGIN,
	PERMISSION_CHECK,
	SERVER_INFO_REQUEST,
	LOCATION_HISTORY_SYNC,
	SMART_REVIEW,
	WHATS_NEW,
	LOCATION_PREFETCH,
	CLIENTUPDATE,
	RSS_SYNC,
	HIGH,
	NORMAL,
	LOW;

	/**
	 * The array is written out by hand and a new one is built on each call, so a constant added to
	 * the enum must also be added here, or it will be missing from the result.
	 */
	public static StartupPhase[] getAllPhases() {
		return new StartupPhase[]{
				SHUTDOWN,
				RESTART,
				OPT_IN,
				TUTORIAL,
				OPENID_LOGIN,
				PERMISSION_CHECK,
				SERVER_INFO_REQUEST,
				LOCATION_HISTORY_SYNC,
				SMART_REVIEW,
				WHATS_NEW,
				LOCATION_PREFETCH,
				CLIENTUPDATE,
				RSS_SYNC,
				HIGH,
				NORMAL,
				LOW
		};
	}
}
