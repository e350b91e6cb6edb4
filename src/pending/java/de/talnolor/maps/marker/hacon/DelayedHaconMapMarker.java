/*
 * Base Hacon map marker that caches position, title, rotation, anchor, visibility and z-index
 * until buildMarker creates an icon overlay and adds it to the map view. While no overlay exists
 * the getters return the cached fields; once it exists they read from the overlay, and each setter
 * updates both and then invalidates the map component. markInvalid finishes and drops the overlay
 * so that a later buildMarker can create it again. Subclasses supply removal and the params the
 * marker represents, and they extend selection handling.
 */
package de.talnolor.maps.marker.hacon;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.api.overlays.IconOverlay;
import de.talnolor.maps.api.overlays.Overlay;
import de.talnolor.maps.component.hacon.HaconMapComponent;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.view.MapView;

public abstract class DelayedHaconMapMarker implements HaconMapMarker, MapMarker {

    private final Context context;
    protected final HaconMapComponent mapComponent;

    private float alpha = 1;
    private float rotation = 0;
    private String title = null;
    private GeoPoint position;
    private boolean draggable = false;
    private boolean infoWindowShown = false;
    protected float anchorU = 0.5f;
    protected float anchorV = 0.5f;
    protected Bitmap icon = null;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0f;
    private boolean visible = true;
    /**
     * Starts at 1 and is only moved by addHitCount and removeHitCount, with no bounds check, so it
     * can drop to zero or below.
     */
    private int hitCount = 1;
    private float zIndex = 0;
    private boolean selected;
    private boolean inMapData;

    /**
     * Null before buildMarker and after markInvalid; subclasses may assign a specialised overlay
     * type.
     */
    protected IconOverlay overlay;

    public DelayedHaconMapMarker(Context context, Bitmap icon, @NonNull HaconMapComponent hMapComponent, GeoPoint pos,
                                 String title, boolean isVisible) {
        this.context = context;
        this.icon = icon;
        this.mapComponent = hMapComponent;

        visible = isVisible;
        this.title = title;
        position = pos;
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
    public float getAlpha() {
        return alpha;
    }

    @Override
    public GeoPoint getPosition() {
        // This and the following getters prefer the overlay's value, so after markInvalid they
        // fall back to the cached fields.
        return overlay == null ? position : overlay.getPosition();
    }

    @Override
    public float getRotation() {
        return overlay == null ? rotation : overlay.getRotation();
    }

    @Override
    public String getTitle() {
        return overlay == null ? title : overlay.getTitle();
    }

    @Override
    public void hideInfoWindow() {
        if (overlay != null)
            overlay.hideInfoWindow();
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public Overlay getOverlay() {
        return overlay;
    }

    @Override
    public boolean isInfoWindowShown() {
        return overlay != null && overlay.isInfoWindowShown();
    }

    @Override
    public boolean isVisible() {
        return overlay == null ? visible : overlay.isEnabled();
    }

    @Override
    public abstract void remove();

    @Override
    public float getZIndex() {
        // Once built, this returns the overlay's integer z-index, so a value set as 2.7 reads back
        // as 2.0.
        return overlay == null ? zIndex : overlay.getZIndex();
    }

    @Override
    public void addHitCount() {
        ++hitCount;
    }

    @Override
    public void removeHitCount() {
        --hitCount;
    }

    @Override
    public void setAlpha(float alpha) {
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;

        if (overlay != null)
            overlay.setAnchor(anchorU, anchorV);

        // The component is invalidated after every setter, whether or not an overlay exists.
        mapComponent.invalidate();
    }

    @Override
    public void markInvalid() {
        // The overlay is finished before the reference is dropped; the cached fields are kept for
        // rebuilding.
        if (overlay != null)
            overlay.finish();

        overlay = null;
    }

    @Override
    public void setDraggable(boolean draggable) {
    }

    @Override
    public void setFlat(boolean flat) {
    }

    @Override
    public void setIcon(int resourceId) {
    }

    @Override
    public void setIcon(Bitmap icon) {
        this.icon = icon;

        if (overlay != null)
            overlay.setIcon(this.icon);
        mapComponent.invalidate();
    }

    @Override
    public void setInfoWindowAnchor(float anchorU, float anchorV) {
        infoWindowAnchorU = anchorU;
        infoWindowAnchorV = anchorV;

        if (overlay != null)
            overlay.setInfoWindowAnchor(infoWindowAnchorU, infoWindowAnchorV);
        mapComponent.invalidate();
    }

    @Override
    public void setPosition(GeoPoint pos) {
        position = pos;

        if (overlay != null) {
            overlay.setPosition(position);
            // A position change also passes the current info-below drawer to the overlay.
            overlay.setInfoBelowDrawer(getInfoBelowDrawer());
        }
        mapComponent.invalidate();
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;

        if (overlay != null)
            overlay.setRotation(this.rotation);
        mapComponent.invalidate();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;

        if (overlay != null)
            overlay.setTitle(this.title);
        mapComponent.invalidate();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;

        if (overlay != null)
            overlay.setEnabled(this.visible);
        mapComponent.invalidate();
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (overlay != null)
            overlay.setZIndex((int) this.zIndex);
        mapComponent.invalidate();
    }

    @Override
    public void showInfoWindow() {
        if (overlay != null) {
            overlay.setInfoWindowEnabled(true);
        }
        mapComponent.invalidate();
    }

    public void buildMarker(Context context, MapView mapView) {

        if (overlay == null) {
            // Only creates an overlay when none exists; getPosition and getTitle return the cached
            // values here because the overlay is still null.
            overlay = new IconOverlay(context, getPosition(), getTitle(), icon);
            overlay.setAnchor(anchorU, anchorV);
            overlay.setZIndex((int) zIndex);
            overlay.setRotation(rotation);
            overlay.setEnabled(visible);
            mapView.getOverlayManager().add(overlay);
        }
    }

    @Override
    public void setSelected(boolean isSelected, Context context) {
        // Only the flag is stored; subclasses adjust the icon and z-index around this call.
        selected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setInMapData(boolean inMapData) {
        this.inMapData = inMapData;
    }

    @Override
    public boolean isInMapData() {
        return inMapData;
    }
}
