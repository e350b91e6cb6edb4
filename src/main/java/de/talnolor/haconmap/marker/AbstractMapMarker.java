/*
 * Base for map markers that are drawn by a LabeledMarkerOverlay. Until addOverlay creates the
 * overlay, position, title, rotation, z index, anchor and visibility live in this object's fields.
 * After that the getters read them from the overlay, and the setters write both the field and the
 * overlay before invalidating the component. markInvalid drops the overlay, so a later addOverlay
 * rebuilds it from the fields. Subclasses supply the journey or location params and the removal
 * logic.
 */
package de.talnolor.haconmap.marker;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.haconmap.api.overlays.LabeledMarkerOverlay;
import de.talnolor.haconmap.api.overlays.Overlay;

public abstract class AbstractMapMarker implements OverlayMarker, MapMarker {
    /**
     * Null until addOverlay and again after markInvalid; most getters and setters branch on it.
     */
    public LabeledMarkerOverlay overlay;
    public boolean selected;
    public boolean inMapData;
    public float alpha = 1.0f;
    public float rotation = 0;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    /**
     * Starts at 1 and changes only through addHitCount and removeHitCount.
     */
    public int hitCount = 1;
    public float zIndex = 0;
    public Bitmap icon;
    @NonNull
    public final HaconMapComponent component;
    public boolean visible;
    public String title;
    public GeoPoint position;

    public AbstractMapMarker(@Nullable final Bitmap icon, final HaconMapComponent component,
                             @NonNull final GeoPoint position, final String title, final boolean visibleByDefault) {
        this.icon = icon;
        this.component = component;
        this.visible = visibleByDefault;
        this.title = title;
        this.position = position;
    }

    @Override
    public void addHitCount() {
        hitCount++;
    }

    @Override
    @Nullable
    public Overlay getOverlay() {
        return overlay;
    }

    /**
     * The overlay is created once, taking the anchor, z index and rotation stored so far.
     */
    public void addOverlay(final Context context, final MapView mapView) {
        // Repeated calls do nothing while an overlay exists.
        if (overlay == null) {
            overlay = new LabeledMarkerOverlay(context, getPosition(), getTitle(), icon);
            overlay.setAnchor(anchorX, anchorY);
            overlay.setZIndex(this.zIndex);
            overlay.setRotation(this.rotation);
            // The overlay manager learns of the overlay only here.
            mapView.getOverlayManager().add(overlay);
        }
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public GeoPoint getPosition() {
        // Once the overlay exists, its value is returned instead of the field.
        return overlay == null ? position : overlay.getPosition();
    }

    @Override
    public float getRotation() {
        return overlay == null ? rotation : overlay.getRotation();
    }

    @Override
    public String getTitle() {
        return overlay == null ? title : overlay.getLabel();
    }

    @Override
    public float getZIndex() {
        return overlay == null ? zIndex : overlay.getZIndex();
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public boolean isInMapData() {
        return inMapData;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isVisible() {
        // Visibility maps onto the overlay's enabled flag.
        return overlay == null ? visible : overlay.isEnabled();
    }

    @Override
    public void markInvalid() {
        // Tells the overlay it was removed before dropping the reference; the fields remain, so a
        // new overlay can be built from them.
        if (overlay != null) {
            overlay.onRemoved();
        }
        overlay = null;
    }

    @Override
    public void removeHitCount() {
        hitCount--;
    }

    @Override
    public void setAlpha(final float alpha) {
        // Unused
    }

    @Override
    public void setAnchor(final float anchorX, final float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        if (overlay != null) {
            overlay.setAnchor(anchorX, anchorY);
        }
        // Each setter ends by invalidating the component so the change gets drawn.
        component.invalidate();
    }

    @Override
    public void setArrow(final Bitmap arrow) {
        // Unused
    }

    @Override
    public void setDraggable(final boolean draggable) {
        // Unused
    }

    @Override
    public void setFlat(final boolean flat) {
        // Unused
    }

    @Override
    public void setIcon(@DrawableRes final int iconRes) {
        // Unused
    }

    /**
     * The info window is the overlay's label bubble, which it draws while it is selected.
     */
    @Override
    public void showInfoWindow() {
        if (overlay != null) {
            // The overlay shows its label bubble while selected; without an overlay only the
            // invalidation happens.
            overlay.setSelected(true);
        }
        component.invalidate();
    }

    @Override
    public void hideInfoWindow() {
        if (overlay != null) {
            overlay.setSelected(false);
        }
        component.invalidate();
    }

    @Override
    public boolean isInfoWindowShown() {
        // False whenever no overlay exists.
        return overlay != null && overlay.selected;
    }

    @Override
    public void setInfoWindowAnchor(final float anchorX, final float anchorY) {
        // Unused: the bubble always sits above the icon
    }

    @Override
    public void setInMapData(final boolean value) {
        this.inMapData = value;
    }

    @Override
    public void setPosition(final GeoPoint point) {
        this.position = point;
        if (overlay != null) {
            overlay.setPosition(point);
            // Also hands the overlay the subclass's current info-below drawer.
            overlay.setInfoBelowDrawer(getInfoBelowDrawer());
        }
        component.invalidate();
    }

    @Override
    public void setRotation(final float rotation) {
        this.rotation = rotation;
        if (overlay != null) {
            overlay.setRotation(rotation);
        }
        component.invalidate();
    }

    @Override
    public void setSelected(final boolean selected, final Context context) {
        // Only records the flag; subclasses change the icon and z index around this call.
        this.selected = selected;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
        if (overlay != null) {
            overlay.setLabel(title);
        }
        component.invalidate();
    }

    @Override
    public void setVisible(final boolean visible) {
        this.visible = visible;
        if (overlay != null) {
            overlay.setEnabled(visible);
        }
        component.invalidate();
    }

    @Override
    public void setZIndex(final float zIndex) {
        this.zIndex = zIndex;
        if (overlay != null) {
            overlay.setZIndex(zIndex);
        }
        component.invalidate();
    }

    @Override
    public void setIcon(final Bitmap icon) {
        this.icon = icon;
        if (overlay != null) {
            overlay.setIcon(this.icon);
        }
        component.invalidate();
    }

    @Override
    public abstract NearbyJourneyParams getJourneyParams();

    @Override
    public abstract LocationParams getLocationParams();
}
