/*
 * Marker for a location on the Hacon map that can stand for several location params at once. One
 * params object is primary and supplies position, title, z-index and removal key, and any others
 * are kept in a list. The icon is taken from the first params flagged as an important icon,
 * falling back to the primary one. The icon is refreshed on selection changes and on list changes
 * while the hit count is positive.
 */
package de.talnolor.maps.marker.hacon;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;

import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.component.hacon.HaconMapComponent;
import de.talnolor.maps.utils.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.utils.MobilityMapUtils;

import java.util.LinkedList;
import java.util.List;

public class DelayedHaconMapLocationMarker extends DelayedHaconMapMarker {

    private LocationParams locationParams;
    private List<LocationParams> additionalParams;

    public DelayedHaconMapLocationMarker(Context context, @NonNull LocationParams locParams, Bitmap icon, @NonNull HaconMapComponent hMapComponent) {
        // The marker starts hidden only for STOPOVER locations.
        super(context, icon, hMapComponent, locParams.getLocation().getPoint(), locParams.getLocation().getName(), locParams.getType() != LocationParamsType.STOPOVER);
        this.locationParams = locParams;

        setZIndex(locParams.getZIndex());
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
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    public void setAdditionalInfosBelowVisible(int position, Context context) {
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
    }

    @Override
    public void remove() {
        mapComponent.removeMarker(locationParams.getLocation());
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        // The base flag is set first so that updateIcon sees the new selection state.
        super.setSelected(selected, context);

        if (selected) {
            updateIcon(context);
            // For example, a z-index of 3 becomes 490 while selected; deselecting returns it to
            // the primary params' value.
            setZIndex(getZIndex() + 487.0F);
        } else {
            updateIcon(context);
            setZIndex(locationParams.getZIndex());
        }
    }

    public synchronized void addAdditionalParams(Context context, LocationParams params) {
        if (additionalParams == null)
            additionalParams = new LinkedList<>();

        additionalParams.add(params);

        // With a hit count of zero or less, the list still changes but the icon is not refreshed.
        if (getHitCount() > 0)
            updateIcon(context);
    }

    public synchronized void removeAdditionalParams(Context context, LocationParams params) {

        if (additionalParams != null) {
            additionalParams.remove(params);

            // If the removed params was the primary one, the first remaining additional params is
            // promoted and taken out of the list; with an empty list the primary stays unchanged.
            if (params == locationParams && !additionalParams.isEmpty())
                locationParams = additionalParams.remove(0);
        }

        if (getHitCount() > 0)
            updateIcon(context);
    }

    private void updateIcon(Context context) {
        //prefer an important icon from the additional params if the main one is not important
        LocationParams p = locationParams;
        // Keeps the primary params unless it is unimportant and some additional params is
        // important; the first such entry wins.
        if (!p.isImportantIcon() && additionalParams != null) {
            for (LocationParams lP : additionalParams) {
                if (lP.isImportantIcon()) {
                    p = lP;
                    break;
                }
            }
        }

        // A selected marker always gets a generated bitmap; otherwise a bitmap beats a nonzero
        // resource id, and with neither the icon is left as is.
        if (isSelected()) {
            setIcon(MobilityMapUtils.createSelectedBitmap(context, p));
        } else if (p.getBitmap() != null) {
            setIcon(p.getBitmap());
        } else if (p.getResource() != 0) {
            setIcon(p.getResource());
        }
    }
}
