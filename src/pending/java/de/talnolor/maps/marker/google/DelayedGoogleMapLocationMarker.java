/*
 * Shows a location on a Google map and can stand for several locations at the same point: one
 * primary LocationParams plus a list of additional ones. The icon comes from the primary, unless
 * the primary is not marked important and an additional entry is. While selected, a selected
 * bitmap is used instead. There is no journey and no info-below drawer, so those calls return null
 * or do nothing.
 */
package de.talnolor.maps.marker.google;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.component.google.GoogleMapComponent;
import de.talnolor.maps.utils.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.utils.MobilityMapUtils;

import java.util.LinkedList;
import java.util.List;

public class DelayedGoogleMapLocationMarker extends DelayedGoogleMapMarker {

    private LocationParams locationParams;
    /**
     * Created lazily by addAdditionalParams.
     */
    private List<LocationParams> additionalParams;

    public DelayedGoogleMapLocationMarker(@NonNull LocationParams locationParams,
                                          BitmapDescriptor icon,
                                          @NonNull GoogleMapComponent googleMapComponent) {
        this(locationParams, icon, null, googleMapComponent);
    }


    public DelayedGoogleMapLocationMarker(@NonNull LocationParams locationParams,
                                          BitmapDescriptor icon, Marker marker,
                                          @NonNull GoogleMapComponent googleMapComponent) {
        // Position and title come from the location.
        super(icon, marker, googleMapComponent, locationParams.getLocation().getPoint(), locationParams.getLocation().getName(), true);
        this.locationParams = locationParams;
        setZIndex(locationParams.getZIndex());
    }


    @Override
    public NearbyJourneyParams getJourneyParams() {
        return null;
    }

    @Override
    public LocationParams getLocationParams() {
        return locationParams;
    }

    @Override
    public void remove() {
        mapComponent.removeMarker(locationParams.getLocation());
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
        // no-op
    }

    @Override
    public void setAdditionalInfosBelowVisible(int infoTypes, Context context) {
        // no-op
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        // The flag is stored first so that updateIcon picks the selected or plain icon for the new
        // state.
        super.setSelected(selected, context);

        if (selected) {
            updateIcon(context);

            // Selected locations are lifted 487 above their params z-index.
            setZIndex(locationParams.getZIndex() + 487);

        } else {
            updateIcon(context);

            setZIndex(locationParams.getZIndex());
        }
    }

    public synchronized void addAdditionalParams(Context context, LocationParams addLocationParams) {
        if (additionalParams == null) {
            additionalParams = new LinkedList<>();
        }

        additionalParams.add(addLocationParams);

        int hitCount = getHitCount();

        // hitCount starts at 1 and changes only through addHitCount and removeHitCount, so the
        // icon is refreshed unless that count has dropped to zero or below.
        if (hitCount > 0) {
            updateIcon(context);
        }

    }

    public synchronized void removeAdditionalParams(Context context, LocationParams removeLocationParams) {

        if (additionalParams != null) {

            additionalParams.remove(removeLocationParams);

            // When the primary params are removed and others remain, the first additional entry
            // becomes the primary and leaves the list; if none remain, the removed params stay
            // primary.
            if (removeLocationParams == locationParams && !additionalParams.isEmpty()) {
                this.locationParams = additionalParams.remove(0);
            }
        }

        int hitCount = getHitCount();

        if (hitCount > 0) {
            updateIcon(context);
        }

    }

    private void updateIcon(Context context) {

        LocationParams relevant = this.locationParams;

        // Example: if the primary is not important and the additional entries are [A, B] with only
        // B important, B's icon is used; if no entry is important, the primary is used.
        boolean change = relevant.isImportantIcon();
        if (!change && additionalParams != null) {
            for (LocationParams param : additionalParams) {

                if (param.isImportantIcon()) {
                    relevant = param;
                    break;
                }
            }
        }

        if (isSelected()) {
            Bitmap selectedBitmap = MobilityMapUtils.createSelectedBitmap(context, relevant);
            setIcon(selectedBitmap);
        } else {

            // An unselected icon prefers the bitmap, then a nonzero resource; with neither, the
            // current icon stays.
            if (relevant.getBitmap() != null) {
                setIcon(relevant.getBitmap());
            } else if (relevant.getResource() != 0) {
                setIcon(relevant.getResource());
            }
        }
    }
}
