/*
 * Builds the list shown when no journey rows are displayed: the header, at most one text entry,
 * then the footer, in that order. The text says there are no departures or arrivals when the stop
 * list is empty, and says that nothing matches the filter when the list has stops. Refreshing just
 * rebuilds the list.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds station table entries that only show a text instead of journeys
 */

public class EmptyStationTableBuilder extends StationTableBuilder {

    public EmptyStationTableBuilder(Context context, EntriesResult data, StationTableHeader header, StationTableFooter footer) {
        super(context, data, header, footer);
    }

    @Override
    public List<StationTableEntry2> buildEntries(boolean expanded) {
        List<StationTableEntry2> entries = new ArrayList<>();
        entries.add(header);
        // Without a stop list no text entry is added, so only the header and footer remain.
        if (stationData.stopList != null) {
            if (stationData.stopList.size() == 0) {
                CharSequence text = stationData.stopList.getStationTableRequest().isDeparture() ? context.getText(R.string.haf_no_departures) : context.getText(R.string.haf_no_arrivals);
                entries.add(new TextEntry(text));
            } else {
                entries.add(new TextEntry(context.getText(R.string.haf_no_filter_match)));
            }
        }
        entries.add(footer);
        return entries;
    }

    @Override
    public List<StationTableEntry2> refreshEntries(boolean expanded) {
        return buildEntries(expanded);
    }
}
