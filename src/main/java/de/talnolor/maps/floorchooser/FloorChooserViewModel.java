/*
 * Holds the floor list and the selected floor as LiveData shared by the floor chooser row and its
 * bottom sheet. Both setters use postValue, so observers receive changes later on the main thread.
 */
package de.talnolor.maps.floorchooser;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.data.DataView;

import java.util.Collections;
import java.util.List;

/**
 * ViewModel to bind floor information of a set to views of {@link FloorChooserView}
 */
public class FloorChooserViewModel extends ViewModel {

    public final MutableLiveData<List<DataView>> floorsData = new MutableLiveData<>();
    public final MutableLiveData<DataView> selectedFloorData = new MutableLiveData<>();

    public LiveData<List<DataView>> getFloors() {
        return floorsData;
    }

    public LiveData<DataView> getSelectedFloor() {
        return selectedFloorData;
    }

    public boolean hasMultipleFloors() {
        return floorsData.getValue() != null && floorsData.getValue().size() >= 2;
    }

    public void setFloors(List<DataView> floors) {
        // Sorts the caller's own list in place by DataView's natural order before publishing it.
        Collections.sort(floors);
        floorsData.postValue(floors);
    }

    public void selectFloor(DataView floor) {
        selectedFloorData.postValue(floor);
    }
}
