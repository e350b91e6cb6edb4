/*
 * Keeps marker state in plain fields and mirrors it onto a Google Maps marker once one exists.
 * While googleMarker is null, setters only store values and getters read them back. addToMap then
 * builds the native marker from those stored values. From then on, getters read the native marker
 * and setters write to both. markInvalid removes the native marker and nulls the reference, so a
 * later addToMap recreates it from the fields, while subclasses supply the location and journey
 * parameters.
 */
package de.talnolor.googlemap.marker;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.talnolor.data.GeoPoint;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.utils.GraphicUtils;

public abstract class GoogleMarkerBase implements GoogleMapMarker {
    public final GoogleMapComponent mapComponent;
    public boolean inMapData;
    public String title;
    public GeoPoint position;
    /**
     * Cached descriptor built from icon or iconResId; both setIcon overloads clear it so it is
     * rebuilt from the new source.
     */
    public BitmapDescriptor iconDescriptor;
    public boolean selected;
    public boolean visible;
    /**
     * In addToMap a bitmap icon takes precedence over iconResId, and each setIcon overload clears
     * the other source so only one is ever active.
     */
    public Bitmap icon;
    public float alpha = 1f;
    public float rotation = 0f;
    public boolean draggable = false;
    public boolean flat = true;
    /**
     * Anchor fractions of the icon size, so 0.5/0.5 centres the icon on the position; setIcon
     * reapplies them with the new icon.
     */
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public int iconResId = 0;
    public float infoAnchorX = 0.5f;
    public float infoAnchorY = 0f;
    /**
     * Starts at 1 and is moved by addHitCount and removeHitCount with no bounds, so it can reach
     * zero or go negative.
     */
    public int hitCount = 1;
    public float zIndex = 0f;
    /**
     * Null until addToMap creates it and again after markInvalid; whether it is null decides if
     * getters and setters use the native marker or the fields.
     */
    public Marker googleMarker;

    /**
     * Fields not passed here keep their defaults even when a googleMarker is given, so after
     * markInvalid a rebuild uses those defaults rather than the native marker's values.
     */
    public GoogleMarkerBase(BitmapDescriptor iconDescriptor, Marker googleMarker, GoogleMapComponent mapComponent, GeoPoint position, String title, boolean visible) {
        this.title = title;
        this.position = position;
        this.iconDescriptor = iconDescriptor;
        this.mapComponent = mapComponent;
        this.visible = visible;
        this.googleMarker = googleMarker;
    }

    @Override
    public Marker getGoogleMarker() {
        return googleMarker;
    }

    @Override
    public abstract LocationParams getLocationParams();

    @Override
    public abstract NearbyJourneyParams getJourneyParams();

    @Override
    public void addHitCount() {
        hitCount++;
    }

    /**
     * Resolves the icon first, then creates the native marker only if none exists, so repeated
     * calls add nothing after the first.
     */
    public void addToMap(GoogleMap map) {
        // An existing descriptor is kept; otherwise the bitmap wins over the resource id, and with
        // neither set the descriptor stays null.
        if (icon != null && iconDescriptor == null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(icon);
        } else {
            if (iconResId != 0 && iconDescriptor == null) {
                iconDescriptor = BitmapDescriptorFactory.fromBitmap(GraphicUtils.getBitmapOrNull(mapComponent.getContext(), iconResId));
            }
        }

        if (googleMarker == null) {
            // The getters used here read the fields, because googleMarker is still null; position
            // must be non-null at this point or building the LatLng fails.
            googleMarker = map.addMarker(new MarkerOptions()
                    .alpha(getAlpha())
                    .anchor(anchorX, anchorY)
                    .draggable(isDraggable())
                    .flat(isFlat())
                    .icon(iconDescriptor)
                    .infoWindowAnchor(infoAnchorX, infoAnchorY)
                    .position(new LatLng(position.getLatitude(), position.getLongitude()))
                    .rotation(getRotation())
                    .title(getTitle())
                    .zIndex(zIndex)
                    .visible(isVisible())
            );
        }
    }

    @Override
    public float getAlpha() {
        // Like the other mirrored getters, this reads the native marker when one exists, so
        // changes made on the map side are seen, and falls back to the stored field otherwise.
        if (googleMarker == null) {
            return alpha;
        }
        return googleMarker.getAlpha();
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public GeoPoint getPosition() {
        if (googleMarker == null) {
            return position;
        }
        // Builds a new GeoPoint from the native LatLng on each call, so a marker dragged on the
        // map reports its current location rather than the position field.
        return new GeoPoint(googleMarker.getPosition().latitude, googleMarker.getPosition().longitude);
    }

    @Override
    public float getRotation() {
        if (googleMarker == null) {
            return rotation;
        }
        return googleMarker.getRotation();
    }

    @Override
    public String getTitle() {
        if (googleMarker == null) {
            return title;
        }
        return googleMarker.getTitle();
    }

    @Override
    public float getZIndex() {
        if (googleMarker == null) {
            return zIndex;
        }
        return googleMarker.getZIndex();
    }

    @Override
    public boolean isDraggable() {
        if (googleMarker == null) {
            return draggable;
        }
        return googleMarker.isDraggable();
    }

    @Override
    public boolean isFlat() {
        if (googleMarker == null) {
            return flat;
        }
        return googleMarker.isFlat();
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
        if (googleMarker == null) {
            return visible;
        }
        return googleMarker.isVisible();
    }

    @Override
    public void markInvalid() {
        // Clears selection and takes the marker off the map; the fields keep the last set values,
        // so addToMap can rebuild it.
        selected = false;
        if (googleMarker != null) {
            googleMarker.remove();
        }
        googleMarker = null;
    }

    @Override
    public void removeHitCount() {
        hitCount--;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (googleMarker != null) {
            googleMarker.setAlpha(alpha);
        }
    }

    @Override
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        if (googleMarker != null) {
            googleMarker.setAnchor(anchorX, anchorY);
        }
    }

    @Override
    public void setArrow(Bitmap icon) {
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (googleMarker != null) {
            googleMarker.setDraggable(draggable);
        }
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
        if (googleMarker != null) {
            googleMarker.setFlat(flat);
        }
    }

    @Override
    public void setIcon(int icon) {
        // Clears the bitmap and cached descriptor so the resource id becomes the only icon source,
        // whether the icon is applied now or by a later addToMap.
        this.icon = null;
        iconDescriptor = null;

        iconResId = icon;
        if (googleMarker != null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(GraphicUtils.getBitmapOrNull(mapComponent.getContext(), icon));
            googleMarker.setIcon(iconDescriptor);
            googleMarker.setAnchor(anchorX, anchorY);
        }
    }

    @Override
    public void setIcon(Bitmap icon) {
        // Mirror of the resource overload: the resource id and cached descriptor are cleared so
        // the bitmap is the only icon source.
        iconResId = 0;
        iconDescriptor = null;

        this.icon = icon;

        if (googleMarker != null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(icon);
            googleMarker.setIcon(iconDescriptor);
            googleMarker.setAnchor(anchorX, anchorY);
        }
    }

    @Override
    public void showInfoWindow() {
        if (googleMarker != null) {
            googleMarker.showInfoWindow();
        }
    }

    @Override
    public void hideInfoWindow() {
        if (googleMarker != null) {
            googleMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean isInfoWindowShown() {
        // Reports false while off the map instead of requiring callers to check for a native
        // marker.
        return googleMarker != null && googleMarker.isInfoWindowShown();
    }

    @Override
    public void setInfoWindowAnchor(float anchorX, float anchorY) {
        // Kept for addToMap, which builds the marker later when it is not on the map yet.
        infoAnchorX = anchorX;
        infoAnchorY = anchorY;
        if (googleMarker != null) {
            googleMarker.setInfoWindowAnchor(anchorX, anchorY);
        }
    }

    @Override
    public void setInMapData(boolean inMapData) {
        this.inMapData = inMapData;
    }

    @Override
    public void setPosition(GeoPoint position) {
        // Stored even while off the map because addToMap reads it, so it must not be null when the
        // marker is added.
        this.position = position;
        if (googleMarker != null) {
            googleMarker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
        }
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (googleMarker != null) {
            googleMarker.setRotation(rotation);
        }
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        // Only stores the flag; context is not used here, and markInvalid resets it to false.
        this.selected = selected;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (googleMarker != null) {
            googleMarker.setTitle(title);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (googleMarker != null) {
            googleMarker.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (googleMarker != null) {
            googleMarker.setZIndex(zIndex);
        }
    }
}
