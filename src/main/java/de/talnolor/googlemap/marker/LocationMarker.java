/*
 * Shows one map location whose marker can be shared by several LocationParams. currentParams is
 * the primary entry and pendingLocations holds the others. The icon and anchor come from the entry
 * with the highest icon priority. Adding, removing and icon updates are synchronized on the
 * marker, and icons are refreshed only while getHitCount() is positive. Selection swaps in a
 * selected bitmap and raises the z-index by 487.
 */
package de.talnolor.googlemap.marker;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

import java.util.LinkedList;
import java.util.List;

public class LocationMarker extends GoogleMarkerBase {

    public LocationParams currentParams;
    public List<LocationParams> pendingLocations;

    public LocationMarker(final LocationParams currentParams, final BitmapDescriptor content,
            final GoogleMapComponent mapComp) {
        this(currentParams, content, null, mapComp);
    }

    /**
     * The marker's position and title come from the primary params, which must carry a location
     * with a geo point.
     */
    public LocationMarker(final LocationParams currentParams, final BitmapDescriptor content,
            final Marker originalMarker, final GoogleMapComponent mapComp) {
        super(content, originalMarker, mapComp, currentParams.getLocation().requireGeoPoint(),
                currentParams.getTitle(), true);
        this.currentParams = currentParams;
        setZIndex(currentParams.getZIndex());
    }

    /**
     * Adds a location parameter to the pending locations.
     *
     * @param ctx    The context to create the bitmap
     * @param params To be added pendingly
     */
    public synchronized void addLocation(final Context ctx, final LocationParams params) {
        // The list is created lazily, and duplicates are kept.
        if (pendingLocations == null) {
            pendingLocations = new LinkedList<>();
        }
        pendingLocations.add(params);

        if (getHitCount() > 0) {
            updateIcon(ctx);
        }
    }

    /**
     * Removes a location parameter from the pending locations.
     *
     * @param ctx    The context to create the bitmap
     * @param params To be removed pendingly
     */
    public synchronized void removeLocation(final Context ctx, final LocationParams params) {
        // Removes one occurrence. When the removed params is the primary and others remain, the
        // first pending entry becomes primary. With nothing pending, the primary is left in place.
        if (pendingLocations != null) {
            pendingLocations.remove(params);

            if (params == currentParams && !pendingLocations.isEmpty()) {
                currentParams = pendingLocations.remove(0);
            }
        }

        if (getHitCount() > 0) {
            updateIcon(ctx);
        }
    }

    /**
     * Uses >=, so ties go to the later entry, and a pending entry of equal priority beats the
     * primary. For example, primary 2 with pending [3, 3] picks the second 3. The anchor is set
     * even when no icon applies. A null selected bitmap keeps the old icon. A resource of 0 counts
     * as none.
     */
    public final synchronized void updateIcon(final Context ctx) {

        LocationParams currentParameters = currentParams;
        if (pendingLocations != null) {
            for (final LocationParams p : pendingLocations) {
                if (p.getIconPriority() >= currentParameters.getIconPriority()) {
                    currentParameters = p;
                }
            }
        }

        setAnchor(currentParameters.getAnchor().x, currentParameters.getAnchor().y);

        if (isSelected()) {
            Bitmap selected = MapCoreUtilsKt.createSelectedBitmap(ctx, currentParameters);
            if (selected != null) {
                setIcon(selected);
            }
            return;
        }

        if (currentParameters.getBitmap() != null) {
            setIcon(currentParameters.getBitmap());
            return;
        }

        if (currentParameters.getResource() != 0) {
            setIcon(currentParameters.getResource());
        }
    }

    @Override
    public void remove() {
        // Removal goes through the map component, keyed by the primary location.
        mapComponent.removeMarker(currentParams.getLocation());
    }

    /**
     * Location markers show no info below; the call does nothing.
     */
    @Override
    public void setAdditionalInfosBelowVisible(int visibleInfos, Context context) {

    }

    /**
     * The z-index follows the primary params, not the entry chosen for the icon.
     */
    @Override
    public void setSelected(boolean selected, Context ctx) {
        super.setSelected(selected, ctx);

        if (selected) {
            updateIcon(ctx);
            setZIndex(currentParams.getZIndex() + 487.0f);
        } else {
            updateIcon(ctx);
            setZIndex(currentParams.getZIndex());
        }
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return null;
    }

    @Override
    public LocationParams getLocationParams() {
        return currentParams;
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer drawer) {

    }

}
