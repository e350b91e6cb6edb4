/*
 * Draws the device's last known position as a blue dot with an accuracy halo and a heading wedge.
 * One listener receives both location fixes from the location service and bearings from a bearing
 * service; each update stores the value and invalidates the map view so onDraw repaints.
 * enableMyLocation starts the request and, depending on a config flag, the bearing feed.
 * disableMyLocation cancels both and clears the last fix, so nothing is drawn until a new fix
 * arrives.
 */
package de.talnolor.maps.api.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.maps.api.utils.Projection;
import de.talnolor.maps.view.MapView;
import de.talnolor.positioning.CurrentBearingService;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationDirectionSensor;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;

public class MyLocationOverlay extends Overlay {

    private LocationService locationService;
    private LocationServiceRequest locationRequest;
    private CurrentBearingService bearingService;

    private Runnable firstFixCallback = null;

    private boolean myLocationEnabled;

    /**
     * Null until the first fix and again after disableMyLocation. onDraw, getMyLocation and onTap
     * treat null as having no position.
     */
    private Location lastFix = null;

    private final Paint paint = new Paint();

    private final RectF arcBounds = new RectF();

    /**
     * Scratch point shared by drawLocationMarker and rotateOffset. It holds the wedge tip relative
     * to the dot centre.
     */
    private final PointF offset = new PointF();

    /**
     * Degrees from the bearing service. Used only when the fix itself carries no positive bearing.
     */
    private float currentBearing;

    private final float density;

    protected final MapView mapView;

    public MyLocationOverlay(Context context, MapView pMapView) {
        if (pMapView == null) {
            throw new IllegalArgumentException("mapView can not be null");
        } else {
            this.mapView = pMapView;
            this.locationService = LocationServiceFactory.getLocationService(context);
            // The same listener instance serves both the location request and the bearing service.
            LocationAndBearingListener listener = new LocationAndBearingListener();
            this.locationRequest = (new LocationServiceRequest(listener)).setInterval(30000);
            this.bearingService = new CurrentBearingService(context, listener, 50);
            // Converts dp sizes to pixels; the 8 dp dot radius, for example, is 24 px at density
            // 3.
            this.density = context.getResources().getDisplayMetrics().density;
        }
    }

    public synchronized void disableMyLocation() {
        this.locationService.cancelRequest(this.locationRequest);
        this.bearingService.stop();
        this.myLocationEnabled = false;
        this.lastFix = null;
    }

    @Override
    public synchronized void onDraw(Canvas canvas, MapView mapView, boolean shadow) {
        // Skips the shadow pass, and draws nothing while disabled or before the first fix.
        if (!shadow && this.isMyLocationEnabled() && this.lastFix != null) {
            GeoPoint location = this.getMyLocation();
            this.drawLocationMarker(canvas, mapView, this.lastFix, location);
        }

    }

    private void drawLocationMarker(Canvas canvas, MapView mapView, Location location, GeoPoint geoPoint) {
        // A bearing from the fix overrides the sensor bearing. A bearing of exactly 0 counts as
        // absent, both here and in the wedge test below.
        float bearing = this.currentBearing;
        if (location.getBearing() > 0) {
            bearing = location.getBearing();
        }

        double rad = (double) bearing * 3.141592653589793D / 180.0D;
        Projection projection = mapView.getProjection();
        // Converts the accuracy radius from metres to pixels through the projection.
        float accuracy = projection.metersToEquatorPixels(location.getAccuracy());
        Point position = projection.toPixels(geoPoint, null);
        this.paint.setAntiAlias(true);

        this.paint.setColor(Color.BLUE);
        // The halo is drawn only when it reaches beyond the dot, e.g. at density 2 only for radii
        // over 16 px. It is a translucent fill plus a half-opaque outline, and the style then
        // returns to FILL for the dot.
        if (accuracy > 8 * this.density) {
            this.paint.setAlpha(50);
            canvas.drawCircle(position.x, position.y, accuracy, this.paint);
            this.paint.setAlpha(128);
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(position.x, position.y, accuracy, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
        }

        this.paint.setAlpha(255);
        canvas.drawCircle(position.x, position.y, 8 * this.density, this.paint);
        // The wedge tip starts 13 dp straight up and is rotated by the bearing. The 45 degree arc
        // on a 9 dp circle starts at 247.5 + bearing, so it is centred at 270 + bearing; Android
        // angles run clockwise from the right, so at bearing 90 both the arc and the tip point
        // right.
        if (bearing > 0) {
            float radius = 9 * this.density;
            this.arcBounds.left = (float) position.x - radius;
            this.arcBounds.top = (float) position.y - radius;
            this.arcBounds.right = (float) position.x + radius;
            this.arcBounds.bottom = (float) position.y + radius;
            Path path = new Path();
            this.offset.x = 0.0F;
            this.offset.y = 0.0F - 13.0F * this.density;
            this.rotateOffset(rad);

            path.moveTo(position.x + this.offset.x, position.y + this.offset.y);
            path.arcTo(this.arcBounds, 247.5F + bearing, 45.0F, false);
            path.lineTo(position.x + this.offset.x, position.y + this.offset.y);
            canvas.drawPath(path, this.paint);
        }

    }

    /**
     * Reads only offset.y, so the input must lie on the vertical axis, as drawLocationMarker sets
     * it. From (0, -r) it gives (r·sin, -r·cos); 90 degrees yields (r, 0).
     */
    private void rotateOffset(double rad) {
        double x = -this.offset.y * Math.sin(rad);
        double y = this.offset.y * Math.cos(rad);
        this.offset.x = (float) x;
        this.offset.y = (float) y;
    }

    /**
     * Always returns true. The bearing service starts only when the config key is true, with true
     * as the default.
     */
    public synchronized boolean enableMyLocation() {
        this.myLocationEnabled = true;
        this.locationService.requestLocation(this.locationRequest);
        if (TalnolorConfig.getInstance().getBool("MAP_MYLOCATION_CUSTOM_ROTATION", true)) {
            this.bearingService.start();
        }

        return true;
    }

    public Location getLastFix() {
        return this.lastFix;
    }

    /**
     * Builds a new GeoPoint on each call, or returns null before any fix.
     */
    public GeoPoint getMyLocation() {
        GeoPoint geoPoint = null;
        if (this.lastFix != null) {
            geoPoint = new GeoPoint(this.lastFix.getLatitude(), this.lastFix.getLongitude());
        }

        return geoPoint;
    }

    public boolean isMyLocationEnabled() {
        return this.myLocationEnabled;
    }

    /**
     * Hit test in screen pixels. A tap counts only within 20 px of the dot, compared as a squared
     * distance, e.g. offsets (12, 15) give 369 < 400; dispatchTap then decides whether it is
     * consumed.
     */
    @Override
    public boolean onTap(GeoPoint geoPoint, MapView fromMapView) {

        Projection projection = fromMapView.getProjection();
        Point tapPoint = projection.toPixels(geoPoint, null);

        GeoPoint myLocation = this.getMyLocation();
        if (myLocation == null) {
            return false;
        }
        Point locationPoint = projection.toPixels(myLocation, null);


        double squaredDistanceToLocation = Math.pow(tapPoint.x - locationPoint.x, 2) + Math.pow(tapPoint.y - locationPoint.y, 2);

        return squaredDistanceToLocation < Math.pow(20, 2) && dispatchTap();
    }

    /**
     * Subclass hook. As written it returns false, so taps on the dot are not consumed unless a
     * subclass overrides it.
     */
    protected boolean dispatchTap() {
        return false;
    }

    /**
     * With no fix yet, stores the callback, replacing any earlier one, for onLocationFound to run
     * once, and returns false. With a fix, runs it at once on a new thread and returns true.
     */
    public synchronized boolean runOnFirstFix(Runnable firstFixCallback) {
        if (this.lastFix == null) {
            this.firstFixCallback = firstFixCallback;
            return false;
        } else {
            (new Thread(firstFixCallback)).start();
            return true;
        }
    }

    /**
     * Timeouts and errors are ignored; only fixes and bearing changes have an effect.
     */
    class LocationAndBearingListener implements ILocationServiceListener, LocationDirectionSensor.BearingChangeListener {
        private LocationAndBearingListener() {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onError(ILocationServiceListener.ErrorType type) {
        }

        @Override
        public void onLocationFound(GeoPositioning positioning) {
            // The stored callback is cleared and runs once, and a redraw is requested.
            Runnable callback;
            // Holds the overlay's lock so this handoff cannot interleave with runOnFirstFix. The
            // callback itself runs after the lock is released, on the listener's thread.
            synchronized (MyLocationOverlay.this) {
                MyLocationOverlay.this.lastFix = positioning.getLocation();
                callback = MyLocationOverlay.this.firstFixCallback;
                MyLocationOverlay.this.firstFixCallback = null;
            }
            if (callback != null) {
                callback.run();
            }

            MyLocationOverlay.this.mapView.invalidate();
        }

        @Override
        public void onBearingChanged(float degrees, float accuracy) {
            // Stored without taking the lock; each change triggers a redraw.
            MyLocationOverlay.this.currentBearing = degrees;
            MyLocationOverlay.this.mapView.invalidate();
        }
    }
}
