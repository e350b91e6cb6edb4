/*
 * The stop of the search is held in the request's start field, so clearing it sets that field to
 * null.
 */
package de.talnolor.trainsearch.screen;

import android.view.View;

/**
 * Removes the stop from the search.
 */
class ClearStopClickListener implements View.OnClickListener {

    private final TrainsearchRequestScreen screen;

    ClearStopClickListener(TrainsearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.getRequestParams().setStart(null);
        // Refreshes the toolbar after the change.
        screen.setupToolbar();
    }
}
