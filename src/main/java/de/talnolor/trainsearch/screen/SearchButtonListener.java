package de.talnolor.trainsearch.screen;

import android.view.View;

import de.talnolor.ui.view.OnlineOfflineSearchButton;

/**
 * Starts the train search, online or in the offline data as the button says.
 */
class SearchButtonListener implements OnlineOfflineSearchButton.OnSearchListener {

    private final TrainsearchRequestScreen screen;

    SearchButtonListener(TrainsearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSearch(View v, boolean offline) {
        screen.startSearch(offline);
    }
}
