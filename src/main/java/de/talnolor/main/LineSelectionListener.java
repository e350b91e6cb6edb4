/*
 * Callback reporting that a departure was selected or deselected.
 */
package de.talnolor.main;

import de.talnolor.data.DateTimeValue;

public interface LineSelectionListener {
    void onLineSelected(DateTimeValue departure, boolean selected);
}
