package de.talnolor.trainsearch.screen;

import android.view.View;

/**
 * The date checkbox decides whether the search keeps to the chosen date.
 */
class DateCheckBoxClickListener implements View.OnClickListener {

    private final TrainsearchRequestScreen screen;

    DateCheckBoxClickListener(TrainsearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.requestParams.setIgnoreDate(!screen.dateCheckBox.isChecked());
        screen.setupToolbar();
    }
}
