/*
 * Station board model for a compact nearby-departures row: its text is limited to one line ending
 * in an ellipsis, and it uses its own message-mapping key.
 */
package de.talnolor.stationtable.viewmodel;

import android.content.Context;
import android.text.TextUtils;

public class HomeNearbyDeparturesViewModel extends StationBoardViewModel {

    public HomeNearbyDeparturesViewModel(Context context) {
        super(context);
    }

    @Override
    public int getMaxLines() {
        return 1;
    }

    @Override
    public TextUtils.TruncateAt getEllipsize() {
        return TextUtils.TruncateAt.END;
    }

    @Override
    public String getJourneyInfoType() {
        return "HomeNearbyDeparturesJourneyInfo";
    }
}
