/*
 * Derives the station-table header's display values from one LiveData of requests. Each exposed
 * value is a Transformations.map over that same source, so all of them recompute when a new
 * request arrives while they are observed. StationTableDescriber supplies the texts and MainConfig
 * flags gate some of them. The two click fields carry events posted by fireRequestNow and
 * fireOptions.
 */
package de.talnolor.location.request;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.app.MainConfig;
import de.talnolor.data.request.stationtable.StationTableRequest;

public class StationTableViewModel {

    /**
     * Despite the name, this returns the options description of the request, converted to a
     * String.
     */
    public static String describeStartStation(StationTableDescriber describer, StationTableRequest request) {
        return describer.getOptionsDescription(request).toString();
    }

    /**
     * Backs startStationDescription; it only reorders the arguments for formatStartStation.
     */
    private String buildStartDescription(StationTableDescriber describer, StationTableRequest request) {
        return formatStartStation(request, describer);
    }

    public static Boolean isRequestNowVisible(StationTableRequest request) {
        // True only when the REQUEST_NOW_BUTTON_SHOW flag is on (true is passed as the default)
        // and a request with a date exists; for example, flag on and date null gives false.
        return MainConfig.getInstance().getBoolean("REQUEST_NOW_BUTTON_SHOW", true) && request != null && request.getDate() != null;
    }

    public static Boolean hasOptionsDescription(StationTableDescriber describer, StationTableRequest request) {
        // A null request gives false without consulting the describer.
        return request != null && describer.hasOptionsDescription(request);
    }

    /**
     * Each click posts true; observers react to the event, not to a changing value.
     */
    public final MutableLiveData<Boolean> requestNowClicked = new MutableLiveData<>();
    public final MutableLiveData<Boolean> optionsClicked = new MutableLiveData<>();
    public final LiveData<Boolean> requestNowVisible;
    public final LiveData<String> description;
    public final LiveData<Boolean> descriptionEmpty;
    public final LiveData<Boolean> optionsVisible;
    public final LiveData<String> startStationName;
    public final LiveData<String> startStationDescription;

    public StationTableViewModel(LiveData<StationTableRequest> requestLiveData, StationTableDescriber describer) {
        // All six mappings share requestLiveData, so one new request updates every derived field
        // together.
        description = Transformations.map(requestLiveData, b -> describeStartStation(describer, b));
        descriptionEmpty = Transformations.map(requestLiveData, describer::isOptionsDescriptionEmpty);
        startStationName = Transformations.map(requestLiveData, this::getStartStationNameFor);
        startStationDescription = Transformations.map(requestLiveData, b -> buildStartDescription(describer, b));
        requestNowVisible = Transformations.map(requestLiveData, StationTableViewModel::isRequestNowVisible);
        optionsVisible = Transformations.map(requestLiveData, b -> hasOptionsDescription(describer, b));
    }

    public void fireRequestNow() {
        // postValue may be called from any thread; LiveData delivers the value later on the main
        // thread, and several posts before delivery arrive as one.
        requestNowClicked.postValue(true);
    }

    public void fireOptions() {
        optionsClicked.postValue(true);
    }

    public LiveData<Boolean> getRequestNowClicked() {
        return requestNowClicked;
    }

    public LiveData<Boolean> getOptionsClicked() {
        return optionsClicked;
    }

    public LiveData<Boolean> getRequestNowVisible() {
        return requestNowVisible;
    }

    public LiveData<String> getDescription() {
        return description;
    }

    public LiveData<Boolean> getDescriptionEmpty() {
        return descriptionEmpty;
    }

    public LiveData<Boolean> getOptionsVisible() {
        return optionsVisible;
    }

    public LiveData<String> getStartStationDescription() {
        return startStationDescription;
    }

    public LiveData<String> getStartStationName() {
        return startStationName;
    }

    public final String formatStartStation(StationTableRequest request, StationTableDescriber describer) {
        // A label is produced only for a start location of type 1, or for any type when the multi
        // station table is enabled; for example, type 2 with the flag off gives null.
        if (request != null && request.getStartLocation() != null && (request.getStartLocation().getType() == 1 || MainConfig.getInstance().isMultiStationTableEnabled())) {
            return describer.getStartStationLabel(request.getStartLocation());
        }
        return null;
    }

    public final String getStartStationNameFor(StationTableRequest request) {
        // Uses the same condition as formatStartStation but returns the bare location name instead
        // of the formatted label.
        if (request != null && request.getStartLocation() != null && (request.getStartLocation().getType() == 1 || MainConfig.getInstance().isMultiStationTableEnabled())) {
            return request.getStartLocation().getName();
        }
        return null;
    }

}
