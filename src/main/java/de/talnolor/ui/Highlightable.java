/*
 * Declares how a view takes a set of dial highlight states.
 */
package de.talnolor.ui;

import de.talnolor.planner.request.waehlscheibe.DialHighlightStates;

public interface Highlightable {
    void setHighlighting(DialHighlightStates states);
}
