package de.talnolor.location.stationtable.entries;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A class that takes care of a sub part of the station table items.
 */
public abstract class StationTableSlicer {

    protected final Context context;
    protected final StationTableSubset stationTableSubset;
    protected final FooterViewModel footerViewModel;

    protected StationTableSlicer(@NonNull Context context, @NonNull StationTableSubset stationTableSubset,
                                 @Nullable FooterViewModel footerViewModel) {
        this.context = context;
        this.stationTableSubset = stationTableSubset;
        this.footerViewModel = footerViewModel;
    }

    /**
     * @return the list of created viewmodels derived from a part of the station table entries.
     */
    public abstract List<Object> createViewModels(boolean isCountdown);

    /**
     * Update the created view models based on a differing set of parameters
     *
     * @return the list of updated viewmodels
     */
    public abstract List<Object> updateViewModels(boolean b);

    /**
     * An entry shows a divider only when the next item is also an entry. The last entry before a
     * header, before the footer, or at the end of the list gets none. Call this after all headers
     * and the footer are in place.
     */
    protected final void updateDividerVisibility(List<Object> viewModels) {
        for (int i = 0; i < viewModels.size(); i++) {
            if (!(viewModels.get(i) instanceof EntryViewModel)) {
                continue;
            }

            final EntryViewModel entryViewModel = (EntryViewModel) viewModels.get(i);
            // The i < size - 1 check keeps get(i + 1) from running past the last element.
            entryViewModel.setShowDivider(i < viewModels.size() - 1 && viewModels.get(i + 1) instanceof EntryViewModel);
        }
    }

}
