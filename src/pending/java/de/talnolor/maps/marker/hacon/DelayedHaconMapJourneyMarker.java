/*
 * Marker for a moving journey on the Hacon map, starting at the journey's position computed for
 * the moment of construction. It adds a direction bitmap and a selected-icon variant to the base
 * delayed marker, and it raises its z-index while selected. When the overlay is built, a
 * journey-specific icon overlay takes the place of the base one. Removal goes to the map
 * component, keyed by the journey.
 */
package de.talnolor.maps.marker.hacon;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;

import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.api.overlays.JourneyIconOverlay;
import de.talnolor.maps.component.hacon.HaconMapComponent;
import de.talnolor.maps.utils.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.view.MapView;
import de.talnolor.utils.MobilityMapUtils;

public class DelayedHaconMapJourneyMarker extends DelayedHaconMapMarker {

    private final NearbyJourneyParams journeyParams;
    private Bitmap selectedIcon;
    private Bitmap directionBitmap = null;

    public DelayedHaconMapJourneyMarker(Context context, @NonNull NearbyJourneyParams p, @NonNull Bitmap icon,
                                        Bitmap direction, @NonNull HaconMapComponent hMapComponent) {
        // The current time is passed to the journey's position calculation, so the start position
        // is fixed when the marker is created.
        super(context, icon, hMapComponent, p.getJourney().getCurrentPos(System.currentTimeMillis(), null, true),
                p.getJourney().getName(), true);
        this.journeyParams = p;
        this.directionBitmap = direction;

        // Sets the base z-index from the journey params, which setSelected(false) later restores.
        setZIndex(p.getZIndex());
    }

    @Override
    public LocationParams getLocationParams() {
        return null;
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return journeyParams;
    }

    @Override
    public void remove() {
        mapComponent.removeMarker(journeyParams.getJourney());
    }

    @Override
    public void setAdditionalInfosBelowVisible(int position, Context context) {
        // The current drawer is passed into getInstance along with this marker, the position and
        // the context.
        setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer.getInstance(this, position, context, getInfoBelowDrawer()));
    }

    private LiveMapMarkerInfoBelowDrawer infoBelowDrawer;

    @Override
    public void buildMarker(Context context, MapView mapView) {
        if (overlay == null) {
            // Rotation and visibility are read before the overlay is assigned, because both
            // getters switch to the overlay once it is non-null.
            float rotation = getRotation();
            boolean visible = isVisible();
            overlay = new JourneyIconOverlay(context, getPosition(), getTitle(), icon, selectedIcon, directionBitmap);
            overlay.setAnchor(anchorU, anchorV);
            overlay.setZIndex((int) getZIndex());
            overlay.setRotation(rotation);
            overlay.setEnabled(visible);
            mapView.getOverlayManager().add(overlay);
        }
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
        this.infoBelowDrawer = infoBelowDrawer;
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return this.infoBelowDrawer;
    }

    @Override
    public void setSelected(boolean selected, Context context) {

        // a marker without overlay is never treated as selected
        selected = selected && overlay != null;

        if (overlay != null) {
            // The direction bitmap is applied to the overlay again on every selection change.
            overlay.setDirectionBitmap(directionBitmap);

            if (selected) {
                // The selected bitmap is created lazily and kept until deselection clears it.
                if (selectedIcon == null)
                    selectedIcon = MobilityMapUtils.createSelectedBitmap(context, icon);

                overlay.setIconSelected(selectedIcon);
            } else {
                overlay.setIconSelected(null);
                selectedIcon = null;
            }
        }

        // Runs after the overlay update, so the base flag gets the adjusted value and stays false
        // when no overlay exists.
        super.setSelected(selected, context);

        // Raises the current z-index by a fixed offset, for example 3 becomes 490; deselecting
        // resets it to the journey's own value, not to the previous one.
        if (selected)
            setZIndex(getZIndex() + 487.0F);
        else
            setZIndex(journeyParams.getZIndex());
    }
}
