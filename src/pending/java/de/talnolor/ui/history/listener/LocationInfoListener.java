package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.framework.TalnolorView;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationScreenContent;
import de.talnolor.location.LocationScreenFactory;

/**
 * Opens the info screen for a location clicked in the history.
 */
public class LocationInfoListener extends LocationItemClickListener {

    public LocationInfoListener(TalnolorContext talnolorContext) {
        super(talnolorContext);
    }

    @Override
    protected void onLocationClick(@NonNull View view, Location location) {

        TalnolorView currentScreen = talnolorContext.getTalnolorViewNavigation().getCurrentScreen(false);
        LocationScreen screen = LocationScreenFactory.createScreen(talnolorContext.getContext(), currentScreen, new LocationScreen.Params(LocationScreenContent.INFO), location, null);
        // The factory may return null; then the click does nothing.
        if (screen != null) {
            talnolorContext.getTalnolorViewNavigation().showView(screen, currentScreen, 7);
        }
    }
}
