/*
 * Shows a moving journey on a Google map as up to three markers that travel together: the parent's
 * base marker with the vehicle bitmap, an arrow marker with its own icon and rotation, and an
 * optional marker drawn below them from a LiveMapMarkerInfoBelowDrawer bitmap. buildMarker builds
 * the arrow from the parent's buffered properties. setPosition, setRotation, setVisible and
 * setSelected each pass their change on to whichever extra markers exist. markInvalid drops all
 * three, so the next buildMarker recreates the base and arrow, and the next setPosition recreates
 * the info marker.
 */
package de.talnolor.maps.marker.google;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;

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
import de.talnolor.maps.utils.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.utils.MobilityMapUtils;

public class DelayedGoogleMapJourneyMarker extends DelayedGoogleMapMarker {

    private final NearbyJourneyParams journeyParams;
    private LiveMapMarkerInfoBelowDrawer infoBelowDrawer;
    /**
     * Unselected icon source: it is restored on deselection and is the input for the selected
     * icon.
     */
    private Bitmap bitmap;
    /**
     * Set only by removeInfoBelowMarkerPermanent, and also used as the lock object between that
     * method and setPosition.
     */
    private volatile Boolean infoBelowRemoved = false;
    private Marker arrowMarker;
    /**
     * Descriptor for the arrow marker, applied only when buildMarker creates it.
     */
    private BitmapDescriptor icon;
    private Marker infoBelowMarker;

    public DelayedGoogleMapJourneyMarker(@NonNull NearbyJourneyParams journeyParams,
                                         @NonNull Bitmap bitmap, BitmapDescriptor arrowIcon,
                                         @NonNull GoogleMapComponent googleMapComponent) {

        // Starts without built base or arrow markers; buildMarker creates them later.
        this(journeyParams, bitmap, null, arrowIcon, null, googleMapComponent);
    }

    public DelayedGoogleMapJourneyMarker(@NonNull NearbyJourneyParams journeyParams,
                                         @NonNull Bitmap bitmap, Marker marker,
                                         BitmapDescriptor arrowIcon, Marker arrowMarker,
                                         @NonNull GoogleMapComponent googleMapComponent) {

        // The start position is the journey's position computed for the current time, and the
        // title is the journey's name.
        super(BitmapDescriptorFactory.fromBitmap(bitmap), marker, googleMapComponent,
                journeyParams.getJourney().getCurrentPos(System.currentTimeMillis(), null, true),
                journeyParams.getJourney().getName(), true);

        this.arrowMarker = arrowMarker;
        this.journeyParams = journeyParams;
        this.icon = arrowIcon;
        this.bitmap = bitmap;

        // setSelected returns to this params z-index on deselection.
        setZIndex(journeyParams.getZIndex());
    }

    @Override
    public void remove() {
        // Removal goes through the map component, keyed by the journey, rather than removing the
        // markers here.
        mapComponent.removeMarker(journeyParams.getJourney());
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return journeyParams;
    }

    @Override
    public LocationParams getLocationParams() {
        return null;
    }

    // ------------------------ Lifecycle CODE --------------------------
    @Override
    public void markInvalid() {
        super.markInvalid();

        if (arrowMarker != null) {
            arrowMarker.remove();
        }
        // Cleared so that a later buildMarker adds a new arrow instead of keeping the removed one.
        arrowMarker = null;

        if (infoBelowMarker != null) {
            infoBelowMarker.remove();
        }
        infoBelowMarker = null;

    }

    // ------------------------ Getter and Setter CODE --------------------------

    public Marker getArrowMarker() {
        return arrowMarker;
    }

    /**
     * will remove the info below marker and never showing info marker again...
     */
    public void removeInfoBelowMarkerPermanent() {
        // The flag is never reset. Once it is set, setPosition returns right after moving the base
        // and arrow markers, so no info-below marker is touched again.
        synchronized (infoBelowRemoved) {
            infoBelowRemoved = true;
            if (infoBelowMarker != null) {
                infoBelowMarker.remove();
            }

            infoBelowMarker = null;
        }
    }

    @Override
    public void buildMarker(@NonNull GoogleMap googleMap) {
        super.buildMarker(googleMap);

        if (marker != null) {
            // The base marker starts unrotated; setRotation later gives it the map-bearing angle,
            // while the rotation argument goes to the arrow.
            marker.setRotation(0);
        }

        // Built once per arrow lifetime with the parent's buffered alpha, anchors, flags,
        // position, title, z-index and visibility; getRotation still reads the stored rotation
        // field here because the arrow does not exist yet.
        if (arrowMarker == null) {
            arrowMarker = googleMap.addMarker(new MarkerOptions()
                    .alpha(getAlpha())
                    .anchor(anchorU, anchorV)
                    .draggable(isDraggable())
                    .flat(isFlat())
                    .icon(icon)
                    .infoWindowAnchor(windowAnchorU, windowAnchorV)
                    .position(new LatLng(position.getLatitude(), position.getLongitude()))
                    .rotation(getRotation())
                    .title(getTitle())
                    .zIndex(getZIndex())
                    .visible(isVisible()));
        }
    }

    @Override
    public void setPosition(@NonNull GeoPoint position) {
        super.setPosition(position);

        if (arrowMarker != null) {
            arrowMarker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
        }

        synchronized (infoBelowRemoved) {
            // After permanent removal only the base and arrow markers keep moving.
            if (infoBelowRemoved) { return; }
        }

        LiveMapMarkerInfoBelowDrawer infoBelowDrawer = getInfoBelowDrawer();
        if (infoBelowDrawer != null) {

            // The first call with a drawer creates the marker from a bitmap generated with the
            // zero-based flag set; if the drawer returns no bitmap or the map is not available,
            // nothing is added and the next setPosition tries again.
            if (infoBelowMarker == null) {

                GoogleMap googleMap = mapComponent.getGoogleMap();

                boolean isZeroBased = true;
                Bitmap created = infoBelowDrawer.generateBitmap(isZeroBased);

                if (created != null && googleMap != null) {
                    infoBelowMarker = googleMap.addMarker(new MarkerOptions()
                            .alpha(getAlpha())
                            .anchor(0.5f, 0)
                            .draggable(isDraggable())
                            .flat(isFlat())
                            .icon(BitmapDescriptorFactory.fromBitmap(created))
                            .infoWindowAnchor(windowAnchorU, windowAnchorV)
                            .position(new LatLng(position.getLatitude(), position.getLongitude()))
                            .rotation(rotation)
                            .title(getTitle())
                            .zIndex(getZIndex())
                            .visible(isVisible()));
                }

            } else {
                //update info below marker...
                infoBelowMarker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));


                boolean isZeroBased = false;
                Bitmap created = infoBelowDrawer.generateBitmap(isZeroBased);
                if (created != null) {
                    infoBelowMarker.setIcon(BitmapDescriptorFactory.fromBitmap(created));
                }
            }
        } else {

            // Without a drawer, any existing info marker is removed, so it is rebuilt if a drawer
            // is set again.
            if (infoBelowMarker != null) {
                infoBelowMarker.remove();
                infoBelowMarker = null;
            }
        }

    }

    @Override
    public void setRotation(float rotation) {

        // The base and info markers get the map bearing minus 360. For a bearing of 90 this is
        // -(270) % 360 = -270, which points the same way as 90. Only the arrow receives the
        // rotation argument.
        float bearing = -(360 - mapComponent.getBearing()) % 360;

        super.setRotation(bearing);

        if (arrowMarker != null) {
            arrowMarker.setRotation(rotation);
        }

        if (infoBelowMarker != null) {
            infoBelowMarker.setRotation(bearing);
        }

    }

    // ------------------------ Overriden CODE --------------------------
    @Override
    public void setAdditionalInfosBelowVisible(int infoTypes, Context context) {
        LiveMapMarkerInfoBelowDrawer old = getInfoBelowDrawer();
        // The new drawer is only stored here; the info marker picks it up on the next setPosition.
        LiveMapMarkerInfoBelowDrawer newDrawer = LiveMapMarkerInfoBelowDrawer.getInstance(this, infoTypes, context, old);
        setInfoBelowDrawer(newDrawer);
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
        this.infoBelowDrawer = infoBelowDrawer;
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return infoBelowDrawer;
    }

    @Override
    public float getRotation() {

        // Once the arrow exists its rotation is reported, since setRotation gives the base marker
        // the bearing angle instead of the argument.
        if (arrowMarker == null) {
            return rotation;
        }
        return arrowMarker.getRotation();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (arrowMarker != null) {
            arrowMarker.setVisible(visible);
        }
        if (infoBelowMarker != null) {
            infoBelowMarker.setVisible(visible);
        }
    }

    @Override
    public void setSelected(boolean selected, Context context) {

        // Selection is accepted only while the arrow marker exists; otherwise the call acts as a
        // deselection.
        selected = (selected && arrowMarker != null);

        // The icon changes only on a state transition, so repeated calls do not rebuild the
        // selected bitmap.
        if (isSelected() && !selected) {
            super.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else if (!isSelected() && selected) {
            Bitmap bmArrow = MobilityMapUtils.createSelectedBitmap(context, bitmap);
            super.setIcon(BitmapDescriptorFactory.fromBitmap(bmArrow));
        }

        if (arrowMarker != null) {
            // Reapplies the parent's anchor to the arrow, matching the anchor reset that setIcon
            // performs on the base marker.
            arrowMarker.setAnchor(anchorU, anchorV);
        }

        // The flag is stored only after the icon comparison above, which needs the old state from
        // isSelected.
        super.setSelected(selected, context);

        if (isSelected()) {
            // move to the front
            setZIndex(journeyParams.getZIndex() + 487);
            if (arrowMarker != null) {
                arrowMarker.setZIndex(getZIndex() + 487);
            }
            if (infoBelowMarker != null) {
                infoBelowMarker.setZIndex(getZIndex() + 487);
            }
        } else {
            // Deselection puts all three markers back on the params z-index.
            setZIndex(journeyParams.getZIndex());
            if (arrowMarker != null) {
                arrowMarker.setZIndex(journeyParams.getZIndex());
            }
            if (infoBelowMarker != null) {
                infoBelowMarker.setZIndex(journeyParams.getZIndex());
            }
        }
    }

}
