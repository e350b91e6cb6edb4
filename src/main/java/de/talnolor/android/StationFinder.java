/*
 * Acts as a station picker for another activity: handleIntent reacts to the get-stop action by
 * opening a location search. The chosen location comes back through a fragment result that
 * onCreate registers under "stationFinderLocation". onLocationResult turns it into result extras
 * and finishes. The result is preset to canceled, so leaving without a choice reports
 * RESULT_CANCELED.
 */
package de.talnolor.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;
import de.talnolor.app.screennavigation.ScreenNavigator;
import de.talnolor.data.Location;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ParcelUtilsKt;

/**
 * Stationfinder, liefert die gewählte Haltestelle an die aufrufende Activity zurück.
 *
 */
@SuppressWarnings("WeakerAccess")
public class StationFinder extends TalnolorApp {

    /**
     * Created lazily by getDefaultCallback and shared by all instances.
     */
    public static ScreenNavigationTarget defaultCallback;

    @SuppressLint("CheckResult")
    private void startStationSearch(boolean nearestPos, @Nullable String hint, @Nullable String title) {

        LocationSearchScreen screen = new LocationSearchScreen();
        LocationSearchConfiguration configuration = new LocationSearchConfiguration();
        configuration.disableDefaultSources(true);
        // The nearestPos flag only switches suggestions on; default sources are turned off in
        // every case.
        configuration.setShowSuggestions(nearestPos);
        configuration.setHint(hint != null ? hint : "");
        // This key must match the one registered in onCreate, or onLocationResult never fires.
        LocationSearchArguments.attachLocationSearch(screen, configuration, "stationFinderLocation");

        screen.setTitle(title != null ? title : "");
        screenNavigation.showScreen(screen, getDefaultCallback(), 12);
    }

    private void onLocationResult(@NonNull String screenName, @NonNull Bundle bundle) {
        Location location = ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation");
        Intent i = new Intent();
        // Only a location of type 1 fills the result; any other type, or no location at all,
        // cancels.
        if (location != null && location.getType() == 1) {
            i.putExtra("station.name", location.getName());
            i.putExtra("station.id", location.getStationNumber());
            // Coordinates are sent as integers in millionths of a degree, with x as longitude and
            // y as latitude.
            i.putExtra("station.geo.x", location.requireGeoPoint().getLongitudeE6());
            i.putExtra("station.geo.y", location.requireGeoPoint().getLatitudeE6());
            setResult(RESULT_OK, i);
        } else {
            setResult(RESULT_CANCELED, i);
        }
        finish();
    }

    @SuppressLint("RestrictedApi")
    public static ScreenNavigationTarget getDefaultCallback() {
        if (defaultCallback != null)
            return defaultCallback;
        else
            return defaultCallback = new ScreenNavigationTarget() {
                @Override
                public String getTag() {
                    return "other";
                }

                @Override
                public void populate(@NonNull FragmentActivity activity,
                                     @NonNull ScreenNavigator screenNavigator) {

                }
            };
    }

    @Override
    public boolean handleIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null && "de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction())) {

            // setup default navigation
            screenNavigation.setupNavigation(getDefaultCallback());

            // set default result
            setResult(RESULT_CANCELED, new Intent());

            // remove action, so intent is handled only once
            intent.setAction(null);

            String title = intent.getStringExtra("showtitle");
            String hint = intent.getStringExtra("showhint");
            final boolean nearestPos = intent.getBooleanExtra("filter.currentPos", false);

            // The search screen is built and shown on the UI thread.
            AppUtils.runOnUiThreadAndWait(() -> startStationSearch(nearestPos, hint, title));
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean hasNavigationDrawer() {
        Intent intent = getIntent();
        // Returns false only while the intent still carries the get-stop action; handleIntent
        // clears that action, so calls after it return true.
        return intent == null || !"de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds this activity to results under "stationFinderLocation", the key that
        // startStationSearch attaches to the screen.
        FragmentResultManager.INSTANCE.registerListener("stationFinderLocation", this, this::onLocationResult);
    }
}
