/*
 * Compact grouped entry view that uses a HomeNearbyDeparturesViewModel and shows no upper message
 * list. The base class calls createViewModel from init during construction, and
 * createMessageAdapter from updateViews. Because createMessageAdapter returns null here,
 * updateViews hides the message list and its divider and clears the model's extra text.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.data.StopEntry;
import de.talnolor.stationtable.viewmodel.HomeNearbyDeparturesViewModel;
import de.talnolor.stationtable.viewmodel.StationBoardViewModel;
import de.talnolor.ui.adapter.LocationListAdapter;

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
    public StationBoardViewModel createViewModel() {
        return new HomeNearbyDeparturesViewModel(getContext());
    }

    @Override
    public LocationListAdapter createMessageAdapter(StopEntry entry) {
        // not needed in compact layout
        return null;
    }
    
}
