/*
 * Declaration order ranks startup tasks: earlier constants compare lower, so the serial priority
 * queue runs them first.
 */
package de.talnolor.app.startup;

public enum StartupPriority {
	SHUTDOWN,
	RESTART,
	OPT_IN,
	HISTORY_MIGRATION,
	TUTORIAL,
	PERMISSION_CHECK,
	CRASHLYTICS,
	LOCATION_HISTORY_SYNC,
	SMART_REVIEW,
	WHATS_NEW,
	LOCATION_PREFETCH,
	CLIENTUPDATE,
	RSS_SYNC,
	HIGH,
	NORMAL,
	LOW
}
