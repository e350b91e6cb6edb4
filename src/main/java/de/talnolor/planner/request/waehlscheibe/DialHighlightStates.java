/*
 * Highlight states for dial entries, from off through start, target, edit and avatar selection.
 */
package de.talnolor.planner.request.waehlscheibe;

public enum DialHighlightStates {
	HIGHLIGHTING_OFF,
	HIGHLIGHTING_START,
	HIGHLIGHTING_TARGET,
	HIGHLIGHTING_EDIT,
	HIGHLIGHTING_AVATAR_SELECTED,
	HIGHLIGHTING_AVATAR_NOT_SELECTED,
}
