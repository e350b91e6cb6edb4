package de.talnolor.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.positioning.lookup.ReverseLookupService;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a location for a point the user touched on the map.
 * <p>
 * This class tries to find the location with these steps:
 * <p>
 * 1) Deliver an intermediate location named by the touched coordinates
 * 2) Find the nearest location shown on the map near the touched point
 * 3) If there is no location near the touched point, do a reverse lookup
 * <p>
 * The lookup runs asynchronously, so the result gets delivered using a callback.
 */
public class RequestMapLocationResolver {

    private BasicMapScreen mapScreen;

    private LookupTask lookupTask;

    private LocationResolverCallback callback;
    /**
     * Half the side length, in pixels, of the square searched for existing locations around the
     * touch.
     */
    private int snapDistance;


    public RequestMapLocationResolver(@NonNull BasicMapScreen basicMapScreen) {
        mapScreen = basicMapScreen;
        snapDistance = basicMapScreen.getContext().getResources().getDimensionPixelSize(R.dimen.haf_request_map_location_snap_distance);
    }

    /**
     * Resolves a name for a given position.
     *
     * @param point The position for reverse lookup
     */
    public synchronized void startResolve(final GeoPoint point) {
        // Cancelling first ensures only the newest lookup can deliver a final result.
        cancelResolve();
        lookupTask = new LookupTask(point);
        lookupTask.execute();
    }

    /**
     * Aborts/cancels current lookup
     */
    public synchronized void cancelResolve() {
        if (lookupTask != null) {
            // cancel(false) lets a running reverse lookup finish; the isCancelled checks then
            // discard its result.
            lookupTask.cancel(false);
        }
        lookupTask = null;
    }

    public void setCallback(@Nullable LocationResolverCallback callback) {
        this.callback = callback;
    }

    public interface LocationResolverCallback {
        /**
         * This method gets called with an intermediate result. This may be used to instantly return a virtual position to the user.
         *
         * @param loc the result which is offered to the user while the location is going to be resolved.
         */
        void onIntermediateLocation(@NonNull Location loc);

        /**
         * Called when the location lookup is done and the real result is being delivered.
         *
         * @param loc                  The result of the location lookup.
         * @param nearestLocationUsed: true if an existing location near the touched position was used.
         *                             False if the location was newly created using the reverse lookup
         */
        void onLocationResolved(@NonNull Location loc, boolean nearestLocationUsed);
    }

    /**
     * onPreExecute runs on the UI thread, so the intermediate callback and the map query happen
     * there; only the reverse lookup runs in the background.
     */
    class LookupTask extends AsyncTask<Void, Location, Location> {

        private GeoPoint point;
        private Location resolvedLocation;
        private boolean usedExistingLocation = false;

        public LookupTask(GeoPoint point) {
            this.point = point;
        }

        @Nullable
        private Context getMapContext() {
            Context context = mapScreen.getContext();
            if (context == null) {
                // Without a context the task cancels itself, and no final result is delivered.
                cancel(false);
            }
            return context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // check if lookup is still possible
            Context context = getMapContext();
            if (context == null) {
                return;
            }

            // create direct result which is immediately passed to the caller.
            Location virtualLoc = new Location.Builder(StringUtils.formatCoordinates(context, point), Location.TYP_UNDEFINED)
                    .withGeoPoint(point).build();
            if (callback != null) {
                callback.onIntermediateLocation(virtualLoc);
            }

            // look for nearby locations around the touched position
            resolvedLocation = findNearestLocation(point);
        }

        @Override
        protected Location doInBackground(Void... params) {
            return lookupLocation(params);
        }

        protected Location lookupLocation(Void... params) {

            // check if lookup is still possible
            Context context = getMapContext();
            if (context == null) {
                return null;
            }

            if (resolvedLocation == null) {
                // find information about the given position using reverse lookup
                // this call is blocking!
                Location result = ReverseLookupService.INSTANCE.lookupBlocking(context, point, 0, null);
                // Checked again because a cancel may arrive while the blocking lookup runs.
                if (isCancelled()) {
                    return null;
                }
                // Only the name comes from the reverse lookup; the coordinates remain those of the
                // touched point.
                resolvedLocation = new Location.Builder(result.getName(), Location.TYP_ADRESSE)
                        .withGeoPoint(point).build();
            } else {
                usedExistingLocation = true;
            }
            if (isCancelled()) {
                return null;
            }
            // return the result
            return resolvedLocation;
        }


        private @Nullable Location findNearestLocation(final GeoPoint point) {
            Point middle = new Point();
            mapScreen.toPixels(point, middle);

            // Opposite corners of the search square, e.g. a touch at (100,100) with snapDistance
            // 20 gives (80,80) and (120,120).
            Point[] corners = {
                    new Point(middle.x - snapDistance, middle.y - snapDistance),
                    new Point(middle.x + snapDistance, middle.y + snapDistance)
            };

            List<GeoPoint> geoPoints = new ArrayList<>(corners.length);

            for (Point corner : corners) {
                geoPoints.add(mapScreen.fromPixels(corner));
            }
            // just in case remove possible nulls
            //noinspection ObviousNullCheck
            geoPoints.remove(null);

            GeoPoint[] sorA = new GeoPoint[geoPoints.size()];
            geoPoints.toArray(sorA);

            List<Location> locations = mapScreen.getLocationsOnMap(sorA);
            if (locations.isEmpty()) {
                return null;
            }
            // Of all locations inside the square, the one closest to the touched point wins.
            return GeoUtils.nearestOrNull(locations, point);
        }


        protected void deliverResult(@Nullable Location loc) {
            super.onPostExecute(loc);

            // check if the result is still relevant
            if (isCancelled()) {
                return;
            }
            if (callback != null && loc != null) {
                callback.onLocationResolved(loc, usedExistingLocation);
            }
        }

        @Override
        protected void onPostExecute(@Nullable Location loc) {
            deliverResult(loc);
        }
    }

}
