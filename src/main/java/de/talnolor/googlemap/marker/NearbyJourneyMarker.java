/*
 * Draws a journey vehicle with up to three Google markers. The base marker from GoogleMarkerBase
 * shows the content bitmap and follows the map bearing. mainMarker shows the arrow at the heading
 * rotation. infoMarker shows a LiveMapMarkerInfoBelowDrawer bitmap under the vehicle. Z-index,
 * visibility, rotation and position changes fan out to all three. The arrow sits just below the
 * base, and selection raises the stack by 487. After dispose, setPosition moves only the base
 * marker.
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
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

public class NearbyJourneyMarker extends GoogleMarkerBase {

    public final NearbyJourneyParams journeyParams;
    /**
     * Set by dispose; setPosition stops after moving the base marker once it is true.
     */
    public volatile Boolean disposed = false;
    public Marker mainMarker;
    public BitmapDescriptor arrowDescriptor;
    /**
     * Z-index used when not selected; selectedZIndex is always this plus 487.
     */
    public float baseZIndex;
    public float selectedZIndex;

    /**
     * Map bearing captured by the last effective setRotation; used to counter-rotate the base and
     * info markers.
     */
    public float lastMapBearing;

    public Bitmap arrowBitmap;
    public LiveMapMarkerInfoBelowDrawer infoBelowDrawer;
    public Marker infoMarker;

    public NearbyJourneyMarker(final NearbyJourneyParams journeyParams, final Bitmap content,
            final Bitmap arrow, final GoogleMapComponent mapComp) {
        this(journeyParams, content, null, arrow, null, mapComp);
    }

    public NearbyJourneyMarker(final NearbyJourneyParams journeyParams, final Bitmap content,
            final Marker originalMarker, final Bitmap arrow,
            final Marker originalMainMarker,
            final GoogleMapComponent mapComp) {
        // The start position is the journey's point at construction time, and the title is the
        // product name.
        super(BitmapDescriptorFactory.fromBitmap(content), originalMarker, mapComp,
                journeyParams.getJourney().geoPointAtTime(System.currentTimeMillis(), null, true),
                journeyParams.getJourney().getJourney().getProduct().getName(), true
        );
        mainMarker = originalMainMarker;
        this.journeyParams = journeyParams;

        arrowBitmap = Bitmap.createBitmap(arrow);
        arrowDescriptor = BitmapDescriptorFactory.fromBitmap(arrowBitmap);

        setZIndex(journeyParams.getZIndex());
    }

    /**
     * The base starts unrotated. An arrow marker is created only if none was passed in, slightly
     * below the base: base 10 puts the arrow at about 9.99961.
     */
    @Override
    public void addToMap(final GoogleMap googleMap) {
        super.addToMap(googleMap);

        if(googleMarker != null) {
            googleMarker.setRotation(0);
        }

        if (mainMarker == null) {
            mainMarker = googleMap.addMarker(new MarkerOptions().alpha(getAlpha())
                    .anchor(anchorX, anchorY)
                    .draggable(isDraggable()).flat(isFlat())
                    .icon(arrowDescriptor)
                    .infoWindowAnchor(infoAnchorX, infoAnchorY)
                    .position(new LatLng(position.getLatitude(), position.getLongitude()))
                    .rotation(getRotation()).title(getTitle())
                    .zIndex(getZIndex() - 0.000390625f)
                    .visible(isVisible()));
        }
    }

    public Marker getMainMarker() {
        return mainMarker;
    }

    /**
     * The info marker is removed here; the base and arrow markers stay on the map.
     */
    public void dispose() {
        synchronized (disposed) {
            disposed = true;
            if (infoMarker != null) {
                infoMarker.remove();
            }
            infoMarker = null;
        }
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return journeyParams;
    }

    @Override
    public LocationParams getLocationParams() {
        return null;
    }

    @Override
    public void remove() {
        mapComponent.removeMarker(journeyParams.getJourney());
    }

    /**
     * Applies z to all markers without touching the stored base or selected values; the info
     * marker shares the base z.
     */
    public final void applyZIndex(final float z) {
        super.setZIndex(z);
        if (mainMarker != null) {
            mainMarker.setZIndex(getZIndex() - 0.000390625f);
        }
        if (infoMarker != null) {
            infoMarker.setZIndex(getZIndex());
        }
    }

    /**
     * Storing z = 5 gives base 5 and selected 492, then z itself is applied.
     */
    @Override
    public void setZIndex(final float z) {
        // An unchanged z whose base and selected values are already stored returns early.
        if (z == getZIndex() && selectedZIndex == z + 487.0f) {
            return;
        }

        baseZIndex = z;
        selectedZIndex = z + 487.0f;

        applyZIndex(z);
    }

    /**
     * The arrow reference is cleared, so a later addToMap creates a new arrow marker.
     */
    @Override
    public void markInvalid() {
        super.markInvalid();
        if (mainMarker != null) {
            mainMarker.remove();
            mainMarker = null;
        }

        if (infoMarker != null) {
            infoMarker.remove();
        }
        infoMarker = null;
    }

    /**
     * The early return skips redundant updates to the secondary markers.
     */
    @Override
    public void setVisible(final boolean visible) {
        if (visible == isVisible()) {
            return;
        }

        super.setVisible(visible);

        if (mainMarker != null) {
            mainMarker.setVisible(visible);
        }

        if (infoMarker != null) {
            infoMarker.setVisible(visible);
        }
    }

    /**
     * Without an arrow marker the marker can only be deselected. The selected icon is rebuilt from
     * arrowBitmap on each selection. The z-index is then swapped between the base and selected
     * values.
     */
    @Override
    public void setSelected(boolean selected, final Context ctx) {
        selected = selected && mainMarker != null;

        if (isSelected() == selected) {
            return;
        }

        final BitmapDescriptor desc;
        if (!selected) {
            desc = arrowDescriptor;
        } else {
            final Bitmap selectedBitmap = MapCoreUtilsKt
                    .createSelectedLivemapBitmap(ctx, arrowBitmap);
            desc = BitmapDescriptorFactory.fromBitmap(selectedBitmap);
        }
        if (mainMarker != null) {
            mainMarker.setIcon(desc);
        }

        if (mainMarker != null) {
            mainMarker.setAnchor(anchorX, anchorY);
        }

        super.setSelected(selected, ctx);

        applyZIndex(isSelected() ? selectedZIndex : baseZIndex);
    }

    /**
     * Base and info markers get -(360 - bearing) % 360: bearing 90 gives -270, the same heading as
     * 90. Only the arrow uses the given rotation.
     */
    public final void applyRotation(final float rotation) {
        // rotation of the base and info markers follows the map bearing
        super.setRotation(-(360f - lastMapBearing) % 360);

        if (mainMarker != null) {
            mainMarker.setRotation(rotation);
        }

        if (infoMarker != null) {
            infoMarker.setRotation(-(360f - lastMapBearing) % 360);
        }
    }

    /**
     * Skips work only when both the arrow's rotation and the map bearing are unchanged.
     */
    @Override
    public void setRotation(final float rotation) {
        if (mainMarker != null && rotation == mainMarker.getRotation() &&
                lastMapBearing == mapComponent.getBearing()) {
            return;
        }

        lastMapBearing = mapComponent.getBearing();
        applyRotation(rotation);
    }

    /**
     * Falls back to the superclass rotation field until an arrow marker exists.
     */
    @Override
    public float getRotation() {
        if (mainMarker == null) {
            return rotation;
        }

        return mainMarker.getRotation();
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return infoBelowDrawer;
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer drawer) {
        this.infoBelowDrawer = drawer;
    }

    /**
     * Passes the current drawer so getInstance can reuse or replace it.
     */
    @Override
    public void setAdditionalInfosBelowVisible(int visibleInfos, Context context) {
        this.setInfoBelowDrawer(
                LiveMapMarkerInfoBelowDrawer.getInstance(this, visibleInfos, context,
                        getInfoBelowDrawer()));
    }

    @Override
    public void setArrow(Bitmap arrowBitmap) {
        super.setArrow(arrowBitmap);
        this.arrowBitmap = arrowBitmap;
        // The cached descriptor is replaced, so a later deselection shows the new arrow. A selected
        // marker keeps its selected look, built from the new arrow.
        arrowDescriptor = BitmapDescriptorFactory.fromBitmap(arrowBitmap);
        // Needs the map component's context to build the selected arrow.
        if (mainMarker != null) {
            mainMarker.setIcon(!isSelected() ? arrowDescriptor : BitmapDescriptorFactory.fromBitmap(
                    MapCoreUtilsKt.createSelectedLivemapBitmap(mapComponent.requireContext(), arrowBitmap)));
        }
    }

    /**
     * Returns early for an unchanged position unless the drawer reports changed info. The base
     * marker moves before the disposed check. The info anchor depends on the arrow's rotation
     * relative to the map bearing, offset by 45 degrees.
     */
    @Override
    public void setPosition(GeoPoint position) {
        LiveMapMarkerInfoBelowDrawer infoBelowDrawer = getInfoBelowDrawer();
        if (position.equals(getPosition()) && (infoBelowDrawer == null
                || !infoBelowDrawer.hasInfoChanged())) {
            return;
        }
        super.setPosition(position);
        synchronized (disposed) {
            if (disposed) {
                return;
            }
        }
        if (mainMarker != null) {
            mainMarker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
        }
        if (infoBelowDrawer != null) {
            float rotatedAnchorY = infoBelowDrawer.getAnchorYBelowMarker(
                    getRotation() - mapComponent.getBearing() + 45f);
            if (infoMarker == null) {
                // Create new bottom-positioned marker
                GoogleMap gMap = mapComponent.getGoogleMap();
                // true is passed when the info marker is first created and false on later updates;
                // no marker is made without a bitmap or a map.
                Bitmap infoImage = infoBelowDrawer.generateBitmap(true);
                if (infoImage != null && gMap != null) {
                    infoMarker = gMap.addMarker(new MarkerOptions().alpha(getAlpha())
                            .anchor(0.5f, rotatedAnchorY)
                            .draggable(isDraggable()).flat(isFlat())
                            .icon(BitmapDescriptorFactory.fromBitmap(infoImage))
                            .infoWindowAnchor(infoAnchorX, infoAnchorY)
                            .position(new LatLng(position.getLatitude(), position.getLongitude()))
                            .rotation(-(360f - lastMapBearing) % 360)
                            .title(getTitle())
                            .zIndex(getZIndex())
                            .visible(isVisible()));
                }
            } else {
                infoMarker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
                infoMarker.setAnchor(0.5f, rotatedAnchorY);
                // Load different bitmap if it requests an update
                Bitmap infoImage = infoBelowDrawer.generateBitmap(false);
                if (infoImage != null) {
                    infoMarker.setIcon(BitmapDescriptorFactory.fromBitmap(infoImage));
                }
            }
        }
        // The info marker is removed once the drawer is gone or empty, even if it was created
        // earlier in this call.
        if (infoMarker != null && (infoBelowDrawer == null || infoBelowDrawer.isEmpty())) {
            infoMarker.remove();
            infoMarker = null;
        }

    }

}
