package de.talnolor.trainsearch.screen;

import android.view.View;

/**
 * The country checkbox limits the search to the trains of the configured UIC filter.
 */
class CountryCheckBoxClickListener implements View.OnClickListener {

    private final TrainsearchRequestScreen screen;

    CountryCheckBoxClickListener(TrainsearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.requestParams.setUICFilter(screen.countryCheckBox.isChecked() ? screen.uicFilter : null);
    }
}
