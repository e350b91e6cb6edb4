/*
 * Produces the help message and screen state from location fixes, battery level and stored
 * contacts. refreshLocation reuses the last known fix if it is at most two minutes old; otherwise
 * it starts a request with a 15-second timeout. Either way, the outcome lands in
 * positioningResult. A chain of switchMap and map turns that into a reverse-looked-up place, a
 * locating flag and the message text, and building the message also sets actionsEnabled.
 * refreshLocation and stopLocating cancel a pending request before doing anything else.
 */
package de.talnolor.emergencycontact.gethelp;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.data.DateTimeValue;
import de.talnolor.emergencycontact.storage.ContactStorage;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.GeoPositioningResult;
import de.talnolor.positioning.LocationListener2;
import de.talnolor.positioning.LocationResult2;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.ResultStatus;
import de.talnolor.positioning.lookup.ReverseLookupService;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.utils.BatteryService;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GetHelpViewModel {

    /**
     * A cached fix older than this, for example 150000 ms against 120000, triggers a fresh
     * request.
     */
    public static final long MAX_LOCATION_AGE_MILLIS = TimeUnit.MINUTES.toMillis(2);
    public static final long LOCATION_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(15);

    public final GetHelpTextFormatter textFormatter;
    public final BatteryService batteryService;
    public final LocationService locationService;
    public final ContactStorage contactStorage;
    /**
     * Built once in the constructor; the getters return these same objects, so observers stay
     * attached across location updates.
     */
    public final LiveData<CharSequence> message;

    public PositioningRequest locationRequest;
    /**
     * Id returned by bind for the current request and handed back to release.
     */
    public int bindingId;

    public final MutableLiveData<GeoPositioningResult> positioningResult = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionsEnabled = new MutableLiveData<>();
    public final LiveData<Boolean> locating;

    public GetHelpViewModel(GetHelpTextFormatter textFormatter, BatteryService batteryService,
                            LocationService locationService, ContactStorage contactStorage, Context context) {
        this.textFormatter = textFormatter;
        this.batteryService = batteryService;
        this.locationService = locationService;
        this.contactStorage = contactStorage;

        // switchMap drops the previous lookup's LiveData when a new positioning result arrives, so
        // a late lookup for an old fix is not shown.
        LiveData<LocationResult2> locationResult = Transformations.switchMap(positioningResult, result ->
                resolveLocationState(context, result));
        locating = Transformations.map(locationResult, GetHelpViewModel::isLocating);
        message = Transformations.switchMap(locationResult, this::buildMessage);
    }

    public static boolean isLocating(LocationResult2 result) {
        // A null result, as before any update, counts as not locating.
        return result != null && result.getStatus() == ResultStatus.LOCATING;
    }

    public static LiveData<LocationResult2> resolveLocationState(Context context, GeoPositioningResult positioningResult) {
        MutableLiveData<LocationResult2> locationData = new MutableLiveData<>();

        // A null result yields LiveData with no value, so nothing downstream updates.
        if (positioningResult != null) {
            if (positioningResult.getStatus() == ResultStatus.LOCATING) {
                locationData.postValue(LocationResult2.createLocating());
            } else if (positioningResult.getStatus() == ResultStatus.SUCCESS && positioningResult.getPositioning() != null) {
                // For a usable fix, the reverse-lookup LiveData is returned directly and its
                // values become the location result.
                return ReverseLookupService.INSTANCE.getReverseLookupNameLive(context, positioningResult.getPositioning());
            } else {
                // Errors and timeouts, as well as a success without a positioning, all end as an
                // error result.
                locationData.postValue(LocationResult2.createError());
            }
        }

        return locationData;
    }

    private LiveData<CharSequence> buildMessage(LocationResult2 locationResult) {
        MutableLiveData<CharSequence> message = new MutableLiveData<>();

        if (locationResult != null) {
            if (locationResult.getStatus() == ResultStatus.LOCATING) {
                // This branch leaves actionsEnabled unchanged, so the previous state stays until
                // the new outcome arrives.
                message.setValue(textFormatter.getLocatingText());
            } else if (locationResult.getStatus() == ResultStatus.SUCCESS && locationResult.getLocation() != null && positioningResult.getValue() != null && positioningResult.getValue().getPositioning() != null) {
                actionsEnabled.postValue(true);
                String locationName = locationResult.getLocation().getName();
                int accuracy = positioningResult.getValue().getPositioning().getAccuracy();
                // Battery is read when the message is built, not when the fix was taken.
                int batteryPercentage = batteryService.getCurrentPercentage();

                message.postValue(textFormatter.formatMessage(locationName, accuracy, batteryPercentage));
            } else {
                actionsEnabled.postValue(false);
                message.setValue(textFormatter.getNoLocationText());
            }
        }

        return message;
    }

    /**
     * Callback for getLastLocation: no cached fix means a new request, otherwise the fix's age
     * decides.
     */
    private void handlePosition(GeoPositioning pos) {
        if (pos == null) {
            requestLocation();
        } else {
            handleCachedPosition(pos);
        }
    }

    public void stopLocating() {
        // Only a request started by requestLocation is cancelled; the cached-fix path leaves
        // nothing to stop.
        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest);
            locationService.release(bindingId);
            locationRequest = null;
        }
    }

    public LiveData<List<EmergencyContact>> getContacts() {
        return contactStorage.getAllContacts();
    }

    public LiveData<CharSequence> getMessage() {
        return message;
    }

    public LiveData<Boolean> getActionsEnabled() {
        return actionsEnabled;
    }

    public LiveData<Boolean> getLocating() {
        return locating;
    }

    public final void requestLocation() {
        // post locating state
        positioningResult.postValue(GeoPositioningResult.createLocating());
        locationRequest = new PositioningRequest(new LocationCallback());
        locationRequest.setTimeout(LOCATION_TIMEOUT_MILLIS);

        // The service is bound before the request is sent and released by LocationCallback on each
        // outcome.
        bindingId = locationService.bind();
        locationService.requestLocation(locationRequest);
    }

    public final void handleCachedPosition(GeoPositioning pos) {
        long timestamp = pos.getTimestamp().toEpochMillis();
        // Age is the current time minus the fix time in milliseconds; a fix from 90 s ago gives
        // 90000, which is under 120000, so it is reused as a success.
        long age = new DateTimeValue().toEpochMillis() - timestamp;
        if (age > MAX_LOCATION_AGE_MILLIS) {
            requestLocation();
        } else {
            positioningResult.postValue(GeoPositioningResult.createSuccess(pos));
        }
    }

    public void refreshLocation() {
        // A pending request is dropped first so that only the new lookup reports results.
        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest);
            locationService.release(bindingId);
            locationRequest = null;
        }
        locationService.getLastLocation(this::handlePosition);
    }

    /**
     * Each outcome releases the binding and posts a result; a timeout posts an error without a
     * cause, which resolveLocationState also turns into an error result.
     */
    public class LocationCallback implements LocationListener2 {

        @Override
        public void onLocationFound(GeoPositioning location) {
            locationService.release(bindingId);
            positioningResult.postValue(GeoPositioningResult.createSuccess(location));
        }

        @Override
        public void onError(LocationError error) {
            locationService.release(bindingId);
            positioningResult.postValue(GeoPositioningResult.createError(error));
        }

        @Override
        public void onTimeout() {
            locationService.release(bindingId);
            positioningResult.postValue(GeoPositioningResult.createError(null));
        }
    }
}
