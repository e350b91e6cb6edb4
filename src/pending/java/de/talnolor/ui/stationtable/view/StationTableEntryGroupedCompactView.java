/*
 * Shows a compact grouped station table entry that uses the compact view model and shows no
 * messages. Both adapter factories return null, so the parent's updateViews hides the message list
 * and its divider and clears the messages content description. createViewModel is called from the
 * parent constructor, before any field of this class could be initialised.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;

import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.stationtable.viewmodel.GroupedStationTableEntryCompactViewModel;
import de.talnolor.stationtable.viewmodel.GroupedStationTableEntryViewModel;
import de.talnolor.ui.adapter.MessageHeadAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;

public class StationTableEntryGroupedCompactView extends StationTableEntryGroupedView {
    public StationTableEntryGroupedCompactView(Context context) {
        super(context);
    }

    public StationTableEntryGroupedCompactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationTableEntryGroupedCompactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected GroupedStationTableEntryViewModel createViewModel() {
        return new GroupedStationTableEntryCompactViewModel(getContext());
    }

    @Nullable
    @Override
    protected MessageHeadAdapter<Stop> createMessageListAdapter(StationTableEntry relevantEntry) {
        return null;
    }

    @Nullable
    @Override
    protected TagAwareMessageRepresentationAdapter createMessageListRepresentationAdapter(StationTableEntry relevantEntry) {
        return null;
    }
}
