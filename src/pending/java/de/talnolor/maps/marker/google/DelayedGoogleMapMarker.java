/*
 * Wraps a Google Maps Marker that may not exist yet. Each setter stores its value in a field and,
 * if the live marker exists, also applies it there; each getter reads the live marker when present
 * and the field otherwise. buildMarker adds the marker to a GoogleMap from the buffered values.
 * markInvalid removes it and clears the reference, so a later buildMarker creates it again with
 * the last stored values. Subclasses supply the journey or location params and decide how removal
 * is done.
 */
package de.talnolor.maps.marker.google;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.component.google.GoogleMapComponent;
import de.talnolor.utils.ImageUtils;

public abstract class DelayedGoogleMapMarker implements GoogleMapMarker {

    /**
     * One icon source is kept among iconBitmap, iconResource and iconDescriptor; each setIcon
     * clears the other sources before storing its own.
     */
    private Bitmap iconBitmap;
    /**
     * Cleared by markInvalid as well as set by setSelected.
     */
    private boolean selected;
    private boolean inMapData;

    // values used while no marker has been built
    private float alpha = 1.f;
    protected float rotation = 0.f;
    private String title = null;
    private boolean draggable = false, flat = true;
    protected float anchorU = 0.5f, anchorV = 0.5f;
    private int iconResource = 0;
    private BitmapDescriptor iconDescriptor = null;
    protected float windowAnchorU = 0.5f, windowAnchorV = 0.f;
    private boolean visible = true;
    /**
     * Starts at 1 and moves only through addHitCount and removeHitCount, without bounds.
     */
    private int hitCount = 1;
    private float zIndex = 0;

    protected GeoPoint position;
    protected final GoogleMapComponent mapComponent;
    /**
     * Null until buildMarker runs or a marker is passed in, and null again after markInvalid.
     */
    protected Marker marker;

    public DelayedGoogleMapMarker(@Nullable BitmapDescriptor icon,
                                  @Nullable Marker marker,
                                  @NonNull GoogleMapComponent googleMapComponent,
                                  @NonNull GeoPoint position, @Nullable String title, boolean visible) {
        this.title = title;
        this.position = position;
        this.iconDescriptor = icon;
        this.mapComponent = googleMapComponent;
        this.visible = visible;

        // A marker passed in becomes the live one, so buildMarker will not add a second marker.
        this.marker = marker;

    }

    @Override
    public abstract NearbyJourneyParams getJourneyParams();

    @Override
    public abstract LocationParams getLocationParams();

    @Override
    public abstract void remove();

    @Override
    public Marker getMarker() {
        return marker;
    }

    @Override
    public float getAlpha() {
        if (marker == null)
            return alpha;
        else
            return marker.getAlpha();
    }

    @NonNull
    @Override
    public GeoPoint getPosition() {

        if (marker == null) {
            return position;
        }
        // A new GeoPoint is built from the live marker on each call.
        return new GeoPoint(marker.getPosition().latitude, marker.getPosition().longitude);
    }

    @Override
    public float getRotation() {

        if (marker == null) {
            return rotation;
        }
        return marker.getRotation();
    }

    @Override
    public String getTitle() {
        if (marker == null) {
            return title;
        }
        return marker.getTitle();
    }

    @Override
    public void hideInfoWindow() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public boolean isDraggable() {
        if (marker == null) {
            return draggable;
        }
        return marker.isDraggable();
    }

    @Override
    public boolean isFlat() {
        if (marker == null) {
            return flat;
        }
        return marker.isFlat();
    }

    @Override
    public boolean isInfoWindowShown() {
        return marker != null && marker.isInfoWindowShown();
    }

    @Override
    public boolean isVisible() {
        if (marker == null) {
            return visible;
        }
        return marker.isVisible();
    }

    @Override
    public float getZIndex() {

        if (marker == null) {
            return zIndex;
        }
        return marker.getZIndex();
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (marker != null) {
            marker.setAlpha(alpha);
        }
    }

    @Override
    public void addHitCount() {
        hitCount++;
    }

    @Override
    public void removeHitCount() {
        hitCount--;
    }

    @Override
    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        if (marker != null)
            marker.setAnchor(u, v);
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
        if (marker != null) {
            marker.setFlat(flat);
        }
    }

    @Override
    public void setIcon(@NonNull Bitmap bitmap) {
        // With no live marker the descriptor stays null, so buildMarker converts the bitmap later.
        iconResource = 0;
        iconDescriptor = null;
        iconBitmap = bitmap;

        if (marker != null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            marker.setIcon(iconDescriptor);

            // reapply the anchor after changing the icon
            marker.setAnchor(anchorU, anchorV);
        }
    }

    @Override
    public void setIcon(int resource) {
        iconBitmap = null;
        iconDescriptor = null;
        iconResource = resource;

        if (marker != null) {
            // The drawable is resolved through the map component's context and converted only when
            // a marker exists; otherwise buildMarker does this.
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(
                    ContextCompat.getDrawable(mapComponent.getContext(), resource)));
            marker.setIcon(iconDescriptor);
            // reapply the anchor after changing the icon
            marker.setAnchor(anchorU, anchorV);
        }
    }

    /**
     * Unlike the other overloads, this one stores the descriptor itself, and buildMarker uses it
     * as is.
     */
    public void setIcon(@NonNull BitmapDescriptor descriptor) {
        iconResource = 0;
        iconDescriptor = descriptor;
        iconBitmap = null;

        if (marker != null) {
            iconDescriptor = descriptor;
            marker.setIcon(iconDescriptor);
            // reapply the anchor after changing the icon
            marker.setAnchor(anchorU, anchorV);
        }
    }

    @Override
    public void setInfoWindowAnchor(float u, float v) {
        this.windowAnchorU = u;
        this.windowAnchorV = v;
        if (marker != null) {
            marker.setInfoWindowAnchor(u, v);
        }
    }

    @Override
    public void setPosition(@NonNull GeoPoint p) {
        // The field is updated even when a marker exists, so a marker rebuilt after markInvalid
        // keeps the latest value; the other setters follow the same rule.
        position = p;
        if (marker != null) {
            marker.setPosition(new LatLng(p.getLatitude(), p.getLongitude()));
        }
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (marker != null) {
            marker.setRotation(rotation);
        }
    }

    @Override
    public void setTitle(@Nullable String title) {
        this.title = title;
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    @Override
    public void showInfoWindow() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }


    @Override
    public void markInvalid() {
        // Selection is dropped along with the marker.
        this.selected = false;
        if (marker != null) {
            marker.remove();
        }
        marker = null;
    }

    @Override
    public void setSelected(boolean value, Context context) {
        selected = value;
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

    // ------------------------ Internal CODE --------------------------
    public void buildMarker(@NonNull GoogleMap googleMap) {

        // Derives the descriptor only when none is stored; because the bitmap and resource setters
        // clear each other, at most one of these branches has input.
        if (iconBitmap != null && iconDescriptor == null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
        } else if (iconResource != 0 && iconDescriptor == null) {

            Drawable drawableIcon = ContextCompat.getDrawable(mapComponent.getContext(), iconResource);
            Bitmap bitmapIcon = ImageUtils.drawableToBitmap(drawableIcon);
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapIcon);
        }

        // Adds a marker only when none exists, so repeated calls keep the current one; the getters
        // read the buffered fields here because marker is still null.
        if (marker == null) {
            marker = googleMap.addMarker(new MarkerOptions()
                    .alpha(getAlpha())
                    .anchor(anchorU, anchorV)
                    .draggable(isDraggable())
                    .flat(isFlat())
                    .icon(iconDescriptor)
                    .infoWindowAnchor(windowAnchorU, windowAnchorV)
                    .position(new LatLng(position.getLatitude(), position.getLongitude()))
                    .rotation(getRotation())
                    .title(getTitle())
                    .zIndex(zIndex)
                    .visible(isVisible()));
        }
    }

}
