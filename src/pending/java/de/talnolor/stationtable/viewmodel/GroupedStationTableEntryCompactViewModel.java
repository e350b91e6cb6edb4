/*
 * Compacts the grouped station board row: direction text is held to one line and cut with a
 * trailing ellipsis, and stop messages are filtered with a separate named message configuration.
 */
package de.talnolor.stationtable.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

public class GroupedStationTableEntryCompactViewModel extends GroupedStationTableEntryViewModel {

    public GroupedStationTableEntryCompactViewModel(@NonNull final Context context) {
        super(context);
    }

    @Override
    public TextUtils.TruncateAt getDirectionTruncation() {
        return TextUtils.TruncateAt.END;
    }

    @Override
    public int getDirectionMaxLines() {
        return 1;
    }

    @NonNull
    @Override
    protected String getStopMessageFilterConfiguration() {
        // This key is passed to the message configuration lookup in createMessageFilter in place
        // of the base class key.
        return "HomeNearbyDeparturesJourneyInfo";
    }
}
