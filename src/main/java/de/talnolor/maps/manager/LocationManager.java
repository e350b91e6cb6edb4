package de.talnolor.maps.manager;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.LocationResourceProvider;

/**
 * Keeps at most one selected pin and one footwalk-section pin on the map component at a time.
 */
public class LocationManager {

    private MapMarker selectedMarker;
    private Location selectedLocation;
    private Context context;
    private MapMarker draggableMarker;

    private Location footwalkLocation;
    private MapMarker footwalkMarker;
    private MapComponent mapComponent;

    private int markerDiameter;

    public LocationManager(@NonNull Context context, @NonNull MapComponent mapComponent) {
        this.context = context;
        this.mapComponent = mapComponent;
        markerDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter);
    }

    /**
     * Entfernt die selektierte Location von der Karte.
     */
    private void clearSelection() {
        if (selectedMarker != null) {
            selectedMarker.setSelected(false, context);
            // Markers are removed by their Location, so removal needs the same object that was
            // used when the marker was added.
            mapComponent.removeMarker(selectedLocation);
            selectedMarker = null;
            selectedLocation = null;
            // The draggable marker is the selected marker, so it is cleared together with the
            // selection.
            draggableMarker = null;
        }
    }

    /**
     * Entfernt den Fußwegabschnitt
     */
    private void clearFootwalkSection() {
        if (footwalkMarker != null) {
            mapComponent.removeMarker(footwalkLocation);
            footwalkLocation = null;
            footwalkMarker = null;
        }
    }

    /**
     * Sorgt dafür, dass die übergebene Location als Pin auf der Karte dargestellt wird. Es kann
     * nur eine Location gleichzeitig selektiert werden. Falls eine andere Location bereits
     * angezeigt wird, dann wird diese erst entfernt.
     * @param location die zu markierende Location.
     * @return der MapMarker für weitere Interaktionen.
     */
    public MapMarker selectLocation(Location location) {
        clearSelection();
        // A location that was the current position gets no pin; the old selection is still
        // cleared, and null is returned.
        if (location != null && !location.getWasCurrentPosition()) {
            // The icon is scaled to the default marker diameter read in the constructor.
            Bitmap bitmap = GraphicUtils.scale(new LocationResourceProvider(context, location).getMapBitmap(), markerDiameter);
            LocationParams locationParams = new LocationParams(location, 0, LocationParamsType.NORMAL, bitmap);
            selectedMarker = mapComponent.addMarker(locationParams);
            selectedMarker.setSelected(true, context);
            selectedLocation = location;
        }
        return selectedMarker;
    }

    public boolean isLocationSelected() {
        return selectedLocation != null;
    }

    /**
     * Gibt die Location zurück die aktuell selektiert ist.
     * @return die aktuell selektierte Location
     */
    public Location getCurrentlySelectedLocation() {
        return this.selectedLocation;
    }

    /**
     * Sorgt dafür, dass die Karte im "Draggable Marker"-Modus agiert. Das heißt, es wird ein
     * Pin ausgewählt, der durch ziehen gezogen werden kann.
     *
     * @param location die Location, die markiert werden soll.
     */
    public MapMarker handleDraggableMarkerCommand(Location location) {
        // Toggles the mode: the first call selects and makes the location draggable, and the next
        // call clears the selection.
        if (draggableMarker == null) {
            draggableMarker = this.selectLocation(location);
            if (draggableMarker != null) {
                draggableMarker.setDraggable(true);
            }
        } else {
            draggableMarker = this.selectLocation(null);
        }
        return draggableMarker;
    }

    /**
     * The dragged pin takes the location found at its new place: that location is selected, and
     * the pin stays draggable.
     */
    public void updateMarkerLocation(Location location) {
        boolean dragging = draggableMarker != null;
        MapMarker marker = selectLocation(location);
        if (dragging && marker != null) {
            draggableMarker = marker;
            draggableMarker.setDraggable(true);
        }
    }

    /**
     * Gibt den aktuellen verschiebbaren Marker zurück.
     */
    public MapMarker moveDraggableMarker(Location location) {
        return draggableMarker;
    }


    /**
     * Zeigt einen Marker für den aktuellen Fußwegabschnitt an oder entfernt ihn, wenn keine
     * Position übergeben wird. Es ist immer nur einer anzuzeigen.
     *
     * @param center die Position für die ein Pin angezeigt werden soll
     */
    public void selectCurrentFootwalkSection(GeoPoint center) {
        if (center != null) {
            if (footwalkMarker == null) {
                // The start-marker diameter is used here, not the default marker diameter.
                final int markerDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter);

                footwalkLocation = new Location.Builder("CURRENT_FOOTWALK_SECTION_DUMMY_LOCATION").withGeoPoint(center)
                        .withType(99).build(); // dummytyp

                Bitmap bitmap = GraphicUtils.getScaledBitmapOrNull(context, de.talnolor.android.R.drawable.haf_prod_marker, markerDiameter);
                LocationParams locationParams = new LocationParams(footwalkLocation, 0, LocationParamsType.NORMAL, bitmap);

                footwalkMarker = mapComponent.addMarker(locationParams);
            } else {
                // An existing marker is only moved; footwalkLocation keeps the point it was
                // created with.
                footwalkMarker.setPosition(center);
            }
        } else {
            clearFootwalkSection();
        }
    }

    /**
     * Vergleicht eine übergebene Location mit dem abgespeicherten Fußwegabschnitt aus {@link LocationManager#footwalkLocation},
     * um festzustellen ob es das gleiche Objekt ist.
     *
     * @param clickedLocation die zu vergleichende Location, ob es die Fußwegabschnittslocation ist
     */
    public boolean isFootWalkSectionMarker(Location clickedLocation){
        // Compares by reference, so only the exact object passed to the map matches; null never
        // matches.
        return footwalkLocation != null && footwalkLocation == clickedLocation;
    }
}
