/*
 * Marker for a moving journey, drawn by a LiveMarkerOverlay that carries an arrow bitmap beside
 * the main icon. Its starting position is the journey's point at the current time, and its title
 * is the product name. Selection swaps the arrow for a cached selected bitmap. It also switches
 * between a base and a raised z index, both derived in setZIndex.
 */
package de.talnolor.haconmap.marker;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;
import de.talnolor.haconmap.api.overlays.LiveMarkerOverlay;

/**
 * Map marker for nearby journeys
 */
public class NearbyJourneyMarker extends AbstractMapMarker {
    @Nullable
    public Bitmap selectedBitmap;
    @Nullable
    public LiveMapMarkerInfoBelowDrawer infoBelowDrawer;
    public float baseZIndex;
    /**
     * Always baseZIndex plus 487, kept in step by setZIndex.
     */
    public float selectedZIndex;
    @NonNull
    public final NearbyJourneyParams journeyParams;
    @Nullable
    public Bitmap arrowBitmap;

    public NearbyJourneyMarker(@NonNull final NearbyJourneyParams journeyParams, @NonNull final Bitmap icon,
                               @Nullable final Bitmap arrowBitmap, final HaconMapComponent component) {
        // The position is taken once at construction; later moves go through setPosition.
        super(icon, component, journeyParams.getJourney().geoPointAtTime(System.currentTimeMillis(), null, true),
                journeyParams.getJourney().getJourney().getProduct().getName(), true);
        this.journeyParams = journeyParams;
        this.arrowBitmap = arrowBitmap;

        // Goes through the overridden setZIndex, which fills both baseZIndex and selectedZIndex.
        setZIndex(journeyParams.getZIndex());
    }

    @Override
    public void addOverlay(final Context context, final MapView mapView) {
        if (overlay == null) {
            overlay = new LiveMarkerOverlay(context, getPosition(), getTitle(), icon, arrowBitmap);
            overlay.setAnchor(anchorX, anchorY);
            overlay.setZIndex(this.getZIndex());
            overlay.setRotation(this.rotation);
            // Unlike the base version, this also passes the stored visibility to the overlay.
            overlay.setEnabled(this.visible);
            mapView.getOverlayManager().add(overlay);
        }
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return infoBelowDrawer;
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return journeyParams;
    }

    @Nullable
    @Override
    public LocationParams getLocationParams() {
        return null;
    }

    @Override
    public void remove() {
        component.removeMarker(this.journeyParams.getJourney());
    }

    @Override
    public void setAdditionalInfosBelowVisible(final int flags, final Context context) {
        // Passes the flags and the current drawer to getInstance and stores whatever it returns.
        this.setInfoBelowDrawer(
                LiveMapMarkerInfoBelowDrawer.getInstance(this, flags, context, getInfoBelowDrawer()));
    }

    @Override
    public void setArrow(final Bitmap arrow) {
        super.setArrow(arrow);
        this.arrowBitmap = arrow;
        // The cached selected bitmap was built from the previous arrow; the next selection rebuilds it.
        selectedBitmap = null;
        if (overlay != null) {
            overlay.setOverlayIcon(arrow);
        }
        component.invalidate();
    }

    @Override
    public void setInfoBelowDrawer(final LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
        this.infoBelowDrawer = infoBelowDrawer;
    }

    @Override
    public void setSelected(final boolean selected, final Context context) {
        // Without an overlay the marker can only end up deselected, whatever is requested.
        final boolean newSelectedState = selected && overlay != null;
        if (overlay != null) {
            if (newSelectedState) {
                // The selected bitmap is built lazily from arrowBitmap and cached until
                // deselection or a new arrow.
                if (selectedBitmap == null) {
                    selectedBitmap = MapCoreUtilsKt.createSelectedLivemapBitmap(context, arrowBitmap);
                }
                overlay.setOverlayIcon(selectedBitmap);
            } else {
                selectedBitmap = null;
                // Deselecting drops the cached bitmap and shows the plain arrow again.
                overlay.setOverlayIcon(arrowBitmap);
            }
        }

        super.setSelected(newSelectedState, context);
        // Calls the base setZIndex directly, because the override would turn the selected value
        // into the new base and raise it again on every selection.
        super.setZIndex(isSelected() ? selectedZIndex : baseZIndex);
    }

    @Override
    public void setZIndex(float zIndex) {
        this.baseZIndex = zIndex;
        this.selectedZIndex = zIndex + 487;
        // For example, a z index of 10 stores 10 as the base and 497 for selection, and applies
        // 10.
        super.setZIndex(zIndex);
    }
}
