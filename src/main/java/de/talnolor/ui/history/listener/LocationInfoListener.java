package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.framework.ViewNavigationKt;

import androidx.fragment.app.FragmentManager;

/**
 * Opens the info screen for a location clicked in the history.
 */
public class LocationInfoListener extends LocationItemClickListener {

    public LocationInfoListener(TalnolorContext talnolorContext) {
        super(talnolorContext);
    }

    @Override
    protected void onLocationClick(@NonNull View view, Location location) {
        // The info screen opens through the navigation of the screen that shows the clicked list.
        LocationHistoryClickBehaviors.openLocationInfo(ViewNavigationKt.getViewNavigation(FragmentManager.findFragment(view)), location);
    }
}
