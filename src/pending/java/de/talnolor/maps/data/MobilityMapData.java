/*
 * Supplies a map's data from a prepared list of location markers; it draws no lines, and a null
 * list yields no locations.
 */
package de.talnolor.maps.data;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.maps.LocationParams;
import de.talnolor.maps.MapLoadingCallback;

import java.util.Vector;

public class MobilityMapData extends MapData {

    private Vector<LocationParams> locationParams;

    MobilityMapData(Context context, @NonNull Vector<LocationParams> locationParams, MapLoadingCallback callback) {
        super(context, callback);
        this.locationParams = locationParams;
    }

    @Override
    protected void prepareData() {
        mapLines = new Vector<>();
        if (locationParams != null) {
            // Copies the list, so later changes to the caller's vector do not reach the map data.
            locations = new Vector<>(locationParams);
        } else {
            locations = new Vector<>();
        }
    }
}
