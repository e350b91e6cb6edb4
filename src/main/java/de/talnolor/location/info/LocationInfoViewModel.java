/*
 * Derives display flags from a LocationDataHolder's location LiveData with Transformations.map, so
 * each flag updates when the location changes and is false while no location is set; mapped values
 * are computed only while observed. The loading flag starts false and is the only value exposed as
 * mutable, for other code to set.
 */
package de.talnolor.location.info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.data.Location;
import de.talnolor.location.LocationDataHolder;
import de.talnolor.utils.livedata.DefaultValueLiveData;

public class LocationInfoViewModel {
    private final LocationDataHolder dataHolder;
    private final LiveData<Boolean> station;
    private final LiveData<Boolean> departureButtonVisible;
    private final MutableLiveData<Boolean> loading;
    private final LiveData<Boolean> lineListVisible;

    public LocationInfoViewModel(LocationDataHolder holder) {
        dataHolder = holder;

        // True only for location type 1.
        station = Transformations.map(holder.getLocation(), input -> input != null && (input.getType() == 1));

        // False for POIs, park-and-ride places, addresses and a null location; true for every
        // other type.
        departureButtonVisible = Transformations.map(holder.getLocation(), location -> location != null && !(location.getType() == Location.TYP_POI || location.getType() == Location.TYPE_PARK_AND_RIDE || location.getType() == Location.TYP_ADRESSE));

        loading = new DefaultValueLiveData<>(false);

        // Shows the line list as soon as any location is set.
        lineListVisible = Transformations.map(holder.getLocation(), input -> input != null);
    }

    public LiveData<Location> getLocation() {
        return dataHolder.getLocation();
    }

    public LiveData<Boolean> isStation() {
        return station;
    }

    public LiveData<Boolean> getDepartureButtonVisibility() {
        return departureButtonVisible;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<Boolean> getLineListVisibility() {
        return lineListVisible;
    }
}
