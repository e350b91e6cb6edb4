package de.talnolor.ui.stationtable.view;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.ui.history.viewmodel.HistoryViewModel2;
import de.talnolor.ui.view.ProductFilterView;

/**
 * Hands the products chosen in the station table panel's filter bar to its tabs: the history
 * lists (through the history view model of the screen that holds them), the nearby stations and
 * the map. Tabs that were not added are skipped.
 */
class ProductFilterSelectionListener implements ProductFilterView.SelectionChangedListener {
    private final StationTableQuickInputPanel panel;

    ProductFilterSelectionListener(StationTableQuickInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSelectionChanged(int newSelection) {
        Fragment list = panel.stationHistoryFragment != null ? panel.stationHistoryFragment : panel.locationHistoryFragment;
        if (list != null && list.getParentFragment() != null) {
            new ViewModelProvider(list.getParentFragment()).get(HistoryViewModel2.class).setCount(newSelection);
        }
        if (panel.nearbyScreen != null) {
            panel.nearbyScreen.setDisplayLimit(newSelection);
        }
        if (panel.mapScreen != null) {
            panel.mapScreen.setProductFilter(newSelection);
        }
    }
}
