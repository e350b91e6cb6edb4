/*
 * Handles taps on a current-position control. With location permission, it cancels any earlier
 * request from this listener and starts a new one with a 5-second timeout. A result zooms the
 * screen onto the point and stores it as the current position. Without permission it shows a
 * snackbar with a retry action. The screen is held weakly, so a result that comes after the screen
 * is gone is dropped.
 */
package de.talnolor.maps.listener;

import android.content.Context;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.common.R;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class OnCurrentPositionClickListener implements View.OnClickListener {
    final Context context;
    /**
     * Weak, so a pending location request does not keep the screen alive.
     */
    private final WeakReference<BasicMapScreen> screenRef;
    private LocationServiceRequest locationRequest;

    public OnCurrentPositionClickListener(Context context, BasicMapScreen screen) {
        this.context = context;
        screenRef = new WeakReference<>(screen);
    }

    @Override
    public void onClick(View v) {
        Webbug.trackEvent("map-currentposition-pressed");

        // Permissions and the location service use the tapped view's context, not the stored one.
        LocationPermissionChecker checker = new LocationPermissionChecker(v.getContext());
        if (checker.areAllPermissionsGranted()) {
            LocationService locationService = LocationServiceFactory.getLocationService(v.getContext());
            // Only one request per listener is outstanding: a tap while one is pending cancels it
            // before starting the next.
            if (locationRequest != null) {
                locationService.cancelRequest(locationRequest);
            }

            // After 5000 ms the request times out; onTimeout is empty, so nothing visible happens
            // then.
            locationRequest = new LocationServiceRequest(new PositionListener()).setTimeout(5000L);

            locationService.requestLocation(locationRequest);
        } else {
            Snackbar snackbar = ViewUtils.createSnackbar(v, R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG);
            // When no snackbar can be created, the tap does nothing further.
            if (snackbar != null) {
                snackbar.setAction(R.string.haf_permission_location_snackbar_action, new PermissionRetryListener(this)).show();
            }
        }
    }

    class PositionListener implements ILocationServiceListener {
        private PositionListener() {}

        @Override
        public void onError(final de.talnolor.positioning.ILocationServiceListener.ErrorType reason) {
            // The error is handled on the UI thread through a posted runnable, not in this
            // callback.
            AppUtils.runOnUiThread(new PositionErrorRunnable(this,reason));
        }

        @Override
        public void onLocationFound(GeoPositioning point) {
            BasicMapScreen screen = screenRef != null ? screenRef.get() : null;
            if (screen != null) {
                screen.zoomOnPosition(new ZoomPositionBuilder()
                        .setBounds(point.getPoint()));

                // The position is stored after the zoom call, and only while the screen still
                // exists.
                screen.getSettings().setCurrentPosition(point.getPoint());
            }
        }

        @Override
        public void onTimeout() {
        }

    }
}
