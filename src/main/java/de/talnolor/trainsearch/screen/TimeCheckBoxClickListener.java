package de.talnolor.trainsearch.screen;

import android.view.View;

/**
 * The time checkbox decides whether the search keeps to the chosen time.
 */
class TimeCheckBoxClickListener implements View.OnClickListener {

    private final TrainsearchRequestScreen screen;

    TimeCheckBoxClickListener(TrainsearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.requestParams.setIgnoreTime(!screen.timeCheckBox.isChecked());
        screen.setupToolbar();
    }
}
