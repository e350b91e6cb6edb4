/*
 * Receives the location search's result bundle and stores a chosen location as the home location
 * in the app settings. It then tells the edit-done listener, so the settings row can show its new
 * summary.
 */
package de.talnolor.ui.screen;

import android.os.Bundle;

import androidx.annotation.NonNull;

import de.talnolor.app.Settings;
import de.talnolor.app.dataflow.BundleListener;
import de.talnolor.data.Location;
import de.talnolor.utils.ParcelUtilsKt;

/**
 * Takes the location chosen in the location search as the home address.
 */
class HomeAddressEditListener implements BundleListener {
    private final SettingsScreen.HomeAddressAdapter adapter;
    private final SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener;

    HomeAddressEditListener(SettingsScreen.HomeAddressAdapter adapter, SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener) {
        this.adapter = adapter;
        this.editDoneListener = editDoneListener;
    }

    @Override
    public void onResult(@NonNull String key, @NonNull Bundle result) {
        // A cancelled search ends here, so neither the stored home location nor the row changes.
        if (result.getBoolean("LocationSearch.Canceled")) {
            return;
        }
        Location location = ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation");
        // A bundle without a location also leaves everything unchanged and skips the edit-done
        // call.
        if (location != null) {
            Settings.getInstance().setHomeLocation(location);
            editDoneListener.onEditDone();
        }
    }
}
