package de.talnolor.ui.takemethere.viewmodel;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.data.Location;
import de.talnolor.proxy.location.LocationResultCallback;

/**
 * Hands the current position to the kids' favourite editor on the main thread; it becomes the
 * location of an item that has none yet.
 */
class CurrentLocationListener implements LocationResultCallback {

    private final KidsAppTakeMeThereItemEditActions actions;

    CurrentLocationListener(KidsAppTakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public void onLocationResult(Location location, int requestId) {
        if (location != null) {
            new Handler(Looper.getMainLooper()).post(() -> ((KidsAppTakeMeThereItemEditModel) actions.viewModel).setCurrentLocation(location));
        }
    }
}
