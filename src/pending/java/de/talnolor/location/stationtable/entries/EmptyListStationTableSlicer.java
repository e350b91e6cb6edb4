/*
 * Supplies the list items shown when no entry matches the filter. Whatever the subset or scroll
 * flag, it yields a no-match text item followed by the footer view model.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

public class EmptyListStationTableSlicer extends StationTableSlicer {

    public EmptyListStationTableSlicer(@NonNull Context context, @NonNull StationTableSubset stationTableSubset, @Nullable FooterViewModel footerViewModel) {
        super(context, stationTableSubset, footerViewModel);
    }

    @Override
    public List<Object> createViewModels(boolean firstEntriesScroll) {
        List<Object> array = new ArrayList<>();
        array.add(new TextEntryViewModel(context.getText(R.string.haf_no_filter_match)));
        array.add(footerViewModel);
        return array;
    }

    @Override
    public List<Object> updateViewModels(boolean firstEntriesScroll) {
        return createViewModels(firstEntriesScroll);
    }
}
