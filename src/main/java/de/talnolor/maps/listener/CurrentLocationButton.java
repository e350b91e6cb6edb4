/*
 * Centers the map on the device position when the current-location control is pressed. Each press
 * records a tracking event. With coarse location permission it starts a positioning request with a
 * 5000 ms timeout; without it, a permission snackbar appears when a view is given. The inner
 * LocationCallback zooms the view model to the found point, shows an error dialog on the UI thread
 * on failure and ignores timeouts.
 */
package de.talnolor.maps.listener;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.CurrentPositionUtilsKt;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionSnackbarUtils;

public class CurrentLocationButton {

    public final MapViewModel viewModel;
    public final Context context;
    /**
     * The last request issued, kept so that a repeated press cancels it before starting a new one.
     */
    public PositioningRequest pendingRequest;

    public CurrentLocationButton(MapViewModel viewModel, Context context) {
        this.viewModel = viewModel;
        this.context = context;
    }

    @UiThread
    public void requestCurrentPosition(View view) {
        Webbug.trackEvent("map-currentposition-pressed");
        if (new LocationPermissionChecker(context).isCoarseLocationGranted()) {
            LocationService locationService = LocationServiceFactory.getLocationService(context);
            if (pendingRequest != null) {
                locationService.cancelRequest(pendingRequest);
            }
            LocationCallback callback = new LocationCallback();
            pendingRequest = new PositioningRequest(callback).setTimeout(5000L);
            locationService.requestLocation(pendingRequest);
        } else if (view != null) {
            PermissionSnackbarUtils.showLocationPermissionSnackbar(view, context);
        }
    }

    public class LocationCallback implements LocationListener2 {

        private void showLocationError() {
            CurrentPositionUtilsKt.showLocationServiceErrorDialog(context);
        }

        @Override
        public void onLocationFound(GeoPositioning location) {
            viewModel.zoomToBuilder(new ZoomPositionBuilder()
                    .setBoundsValue(location.getPoint())
            );
        }

        @Override
        public void onError(@NonNull LocationListener2.LocationError error) {
            // Posted to the UI thread because a dialog has to be shown there; onLocationFound
            // calls the view model directly.
            AppUtils.runOnUiThread(this::showLocationError);
        }

        @Override
        public void onTimeout() {
            // Do nothing
        }
    }
}
