/*
 * Marker for a location that may be referenced by several LocationParams. One set is primary and
 * supplies the title, z index and removal key, while the rest sit in additionalParams. refreshIcon
 * picks the params with the highest icon priority to set the anchor and icon. Adding or removing
 * params triggers it only while the hit count is positive.
 */
package de.talnolor.haconmap.marker;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

import java.util.LinkedList;
import java.util.List;

/**
 * Map marker for a location, which may carry multiple location params providing icons, anchors etc.
 */
public class LocationMarker extends AbstractMapMarker {
    @Nullable
    public List<LocationParams> additionalParams;
    @NonNull
    public LocationParams primaryParams;

    public LocationMarker(@NonNull final LocationParams locationParams, @NonNull final Bitmap icon,
                          final HaconMapComponent component) {
        // Visible by default unless the params are of the stopover type.
        super(icon, component, locationParams.getLocation().requireGeoPoint(),
                locationParams.getLocation().getName(), locationParams.getType() != LocationParamsType.STOPOVER);

        this.primaryParams = locationParams;

        // Goes through setZIndex, which also invalidates the component.
        setZIndex(locationParams.getZIndex());
    }

    public synchronized void addParams(final Context context, @NonNull final LocationParams params) {
        if (additionalParams == null) {
            // Created lazily, so the list is null until the first addParams.
            additionalParams = new LinkedList<>();
        }

        additionalParams.add(params);
        if (getHitCount() > 0) {
            refreshIcon(context);
        }
    }

    public synchronized void removeParams(final Context context, @NonNull final LocationParams params) {
        if (this.additionalParams != null) {
            this.additionalParams.remove(params);

            // Removing the primary promotes the first additional params; when none are left, the
            // primary stays as it is.
            if (params == primaryParams && !this.additionalParams.isEmpty()) {
                primaryParams = this.additionalParams.remove(0);
            }
        }
        if (getHitCount() > 0) {
            refreshIcon(context);
        }
    }

    public final synchronized void refreshIcon(final Context context) {
        LocationParams paramToDraw = primaryParams;
        if (additionalParams != null) {
            for (LocationParams params : additionalParams) {
                // The highest icon priority wins and ties go to the later entry: with the primary
                // at 2 and additional priorities [2, 1], the first additional params are drawn.
                if (params.getIconPriority() >= paramToDraw.getIconPriority()) {
                    paramToDraw = params;
                }
            }
        }

        setAnchor(paramToDraw.getAnchor().x, paramToDraw.getAnchor().y);

        // A selected marker gets a bitmap built for the selection state; otherwise a bitmap from
        // the params is preferred over a resource id.
        if (isSelected()) {
            setIcon(MapCoreUtilsKt.createSelectedBitmap(context, paramToDraw));
        } else if (paramToDraw.getBitmap() != null) {
            setIcon(paramToDraw.getBitmap());
        } else if (paramToDraw.getResource() != 0) {
            setIcon(paramToDraw.getResource());
        }
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return null;
    }

    @Override
    public LocationParams getLocationParams() {
        return primaryParams;
    }

    @Override
    public void remove() {
        component.removeMarker(primaryParams.getLocation());
    }

    @Override
    public void setAdditionalInfosBelowVisible(final int flags, final Context context) {
        // not supported
    }

    @Override
    public void setInfoBelowDrawer(final LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
        // Not supported
    }

    @Override
    public void setSelected(final boolean selected, final Context context) {
        super.setSelected(selected, context);
        if (selected) {
            refreshIcon(context);
            // Selection lifts the z index 487 above the primary params' value, and deselection
            // restores that value; both paths refresh the icon first so it matches the new state.
            setZIndex(primaryParams.getZIndex() + 487);
        } else {
            refreshIcon(context);
            setZIndex(primaryParams.getZIndex());
        }
    }
}
