/*
 * Reacts to a permission result. Once a fine or coarse location permission is granted, it requests
 * the device location a single time. When a position arrives, it asks the map screen to zoom onto
 * the current position. Errors and timeouts are ignored.
 */
package de.talnolor.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import de.talnolor.app.permission.ActivityPermissionResultListener;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;

public class ZoomToCurrentPositionPermissionListener implements ActivityPermissionResultListener {
    private final Context context;
    private final BasicMapScreen mapScreen;

    public ZoomToCurrentPositionPermissionListener(Context context, BasicMapScreen mapScreen) {
        this.context = context;
        this.mapScreen = mapScreen;
    }

    @Override
    public void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are parallel arrays read at the same index i. The request
        // code is not checked.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                LocationServiceFactory.getLocationService(context)
                        .requestLocation(new LocationServiceRequest(new ZoomOnLocationListener(mapScreen)));
                // Returning on the first granted location permission means granting both fine and
                // coarse still sends one request, not two.
                return;
            }
        }
    }

    static class ZoomOnLocationListener implements ILocationServiceListener {
        private final BasicMapScreen mapScreen;

        public ZoomOnLocationListener(BasicMapScreen mapScreen) {
            this.mapScreen = mapScreen;
        }

        @Override
        public void onLocationFound(GeoPositioning position) {
            // The reported position is not used; the screen decides whether it can zoom.
            mapScreen.zoomOnCurrentPostionIfPossible();
        }

        @Override
        public void onError(ErrorType error) {
            // this stays blank by intent
        }

        @Override
        public void onTimeout() {
            // this stays blank by intent
        }
    }
}
