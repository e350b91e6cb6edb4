/*
 * Highlight states for dial and avatar views; allModes returns every constant in declaration order
 * as a new array.
 */
package de.talnolor.planner.request.kids;

public enum HighlightingMode {
    HIGHLIGHTING_OFF, HIGHLIGHTING_START, HIGHLIGHTING_TARGET, HIGHLIGHTING_EDIT, HIGHLIGHTING_AVATAR_SELECTED, HIGHLIGHTING_AVATAR_NOT_SELECTED;

    public static HighlightingMode[] allModes() {
        return new HighlightingMode[]{HIGHLIGHTING_OFF, HIGHLIGHTING_START, HIGHLIGHTING_TARGET, HIGHLIGHTING_EDIT, HIGHLIGHTING_AVATAR_SELECTED, HIGHLIGHTING_AVATAR_NOT_SELECTED};
    }
}
