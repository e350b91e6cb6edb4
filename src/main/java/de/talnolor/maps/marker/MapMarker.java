package de.talnolor.maps.marker;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;

/**
 * A marker on a map, whichever map engine draws it (Google Maps or the app's own tile map): a
 * location or a moving journey, with its position, look, selection and info window. Markers that
 * stand on one spot count their hits, so that one marker serves several requests.
 */
public interface MapMarker {

    GeoPoint getPosition();

    void setPosition(GeoPoint position);

    String getTitle();

    void setTitle(String title);

    float getAlpha();

    void setAlpha(float alpha);

    float getRotation();

    void setRotation(float rotation);

    float getZIndex();

    void setZIndex(float zIndex);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isFlat();

    void setFlat(boolean flat);

    /** Where the icon is fixed to the position, as fractions of its width and height. */
    void setAnchor(float anchorX, float anchorY);

    void setIcon(@DrawableRes int iconRes);

    void setIcon(Bitmap icon);

    /** The direction arrow drawn with a moving journey's icon. */
    void setArrow(Bitmap arrow);

    boolean isSelected();

    void setSelected(boolean selected, Context context);

    /** Whether the marker is part of the map's own data (e.g. a station of the base map). */
    boolean isInMapData();

    void setInMapData(boolean inMapData);

    int getHitCount();

    void addHitCount();

    void removeHitCount();

    /** The location that the marker shows, or null for a journey marker. */
    @Nullable
    LocationParams getLocationParams();

    /** The journey that the marker shows, or null for a location marker. */
    @Nullable
    NearbyJourneyParams getJourneyParams();

    void showInfoWindow();

    void hideInfoWindow();

    boolean isInfoWindowShown();

    void setInfoWindowAnchor(float anchorX, float anchorY);

    /** Draws the live-map extras (delay, realtime hint) below the marker; null when none are shown. */
    @Nullable
    LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer();

    void setInfoBelowDrawer(@Nullable LiveMapMarkerInfoBelowDrawer infoBelowDrawer);

    /** Takes the marker off the map. */
    /**
     * Shows the extra information drawn below the marker: flag 1 for an activated live map, flag 2
     * for the realtime hint, 0 for none.
     */
    void setAdditionalInfosBelowVisible(int flags, Context context);

    void remove();
}
