/*
 * Single journey row that picks which time index to show from its expansion state: expanded
 * selects expandedIndex and collapsed selects fallbackIndex. primaryIndex is kept unchanged
 * alongside.
 */
package de.talnolor.location.stationtable.entries;

import de.talnolor.android.R;
import de.talnolor.data.StopEntry;

/**
 * StationTableEntry for a single journey with time indices for the expanded and the collapsed state
 */

public class UngroupedJourneyEntry extends StationTableEntry {

    public final int primaryIndex;
    public final int fallbackIndex;
    public final int expandedIndex;
    public int currentIndex;

    public UngroupedJourneyEntry(AccessibilityTextBuilder textBuilder, StopEntry entry, boolean isDeparture, boolean isRealtime, boolean isCancelledOnly, int primaryIndex, int fallbackIndex, int expandedIndex) {
        super(textBuilder, entry, isDeparture, isRealtime, isCancelledOnly);
        this.primaryIndex = primaryIndex;
        this.fallbackIndex = fallbackIndex;
        this.expandedIndex = expandedIndex;
        // This call sets the initial currentIndex, so a realtime entry starts at expandedIndex.
        // The index fields are assigned before the call so the override can read them.
        setExpanded(isRealtime);
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        super.setExpanded(isExpanded);
        currentIndex = isExpanded ? expandedIndex : fallbackIndex;
    }

    @Override
    public void bindView() {
    }

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_entry_ungrouped;
    }
}
