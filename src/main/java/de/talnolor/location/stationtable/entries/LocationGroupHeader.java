/*
 * Header row that names the location of a journey group and tracks the device position. It wraps a
 * LocationHeaderViewModel. updatePoint pushes a new position into that model, then publishes the
 * model's point and a permission flag through LiveData for the bound view. The nested model has no
 * icon, uses a bold typeface, and shows the location hint when no point is set or when permissions
 * are missing.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.viewmodel.LocationViewModel;

/**
 * Header entry showing the location of a group of journeys in the station table
 */

public class LocationGroupHeader implements StationTableEntry2 {

    public final LocationViewModel viewModel;
    /**
     * Both LiveData fields have no value until updatePoint is first called.
     */
    public final MutableLiveData<GeoPoint> geoPoint = new MutableLiveData<>();
    public final MutableLiveData<Boolean> permissionGranted = new MutableLiveData<>();

    public LocationGroupHeader(Context context, Location location, GeoPoint geoPoint) {
        this.viewModel = new LocationHeaderViewModel(context, location, geoPoint);
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_multi_group_header;
    }

    public LiveData<GeoPoint> getGeoPointLiveData() {
        return geoPoint;
    }

    public Location getLocation() {
        return viewModel.getLocation2();
    }

    public LiveData<CharSequence> getTitleLiveData() {
        return viewModel.getDescriptionData();
    }

    public LiveData<Boolean> getPermissionLiveData() {
        return permissionGranted;
    }

    public void updatePoint(GeoPoint geoPoint) {
        viewModel.setGeoPoint(geoPoint);
        this.geoPoint.setValue(viewModel.getGeoPoint2());
        // The flag is the inverse of isLocationHintShown, so it also reads false when the model
        // has no point, even if permissions are granted.
        this.permissionGranted.setValue(!viewModel.isLocationHintShown());
    }

    /**
     * LocationViewModel without icon and with a bold typeface; the location hint is shown
     * when there is no position or the location permissions are missing
     */
    public static class LocationHeaderViewModel extends LocationViewModel {

        public LocationHeaderViewModel(Context context, Location location, GeoPoint geoPoint) {
            super(context, location);
            // The point may be null; StationTableJourneyBuilder passes null and supplies a
            // position later through updatePoint.
            setGeoPoint(geoPoint);
        }

        @Override
        public boolean isLocationHintShown() {
            return getGeoPoint2() == null || !new LocationPermissionChecker(getContext()).areAllPermissionsGranted();
        }

        @Override
        public LiveData<Drawable> getIcon() {
            // A new LiveData holding null is returned on each call.
            return new MutableLiveData<>(null);
        }

        @Override
        public Typeface getTypeface() {
            return Typeface.DEFAULT_BOLD;
        }
    }
}
