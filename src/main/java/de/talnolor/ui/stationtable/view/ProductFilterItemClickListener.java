package de.talnolor.ui.stationtable.view;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;

/**
 * Tracks a press on a product of the station table panel's filter bar.
 */
class ProductFilterItemClickListener implements CustomListView.OnItemClickListener {
    private final StationTableQuickInputPanel panel;

    ProductFilterItemClickListener(StationTableQuickInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(ViewGroup parent, View child, int position) {
        Webbug.trackEvent("stationboard-smartfilter-pressed");
    }
}
