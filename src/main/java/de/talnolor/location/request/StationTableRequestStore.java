/*
 * Holds the station table request parameters for the app session, restoring them from a key-value
 * storage when built without parameters and writing them back on every setRequestParams call. The
 * no-argument path goes through loadOptions, which either deserializes the whole saved parameter
 * set (only when REQUEST_KEEP_OPTIONS is on) or builds new parameters from the saved station, time
 * and departure flag. Both paths then flip the depart flag to a mode for which the config has a
 * table. Every change is posted to one LiveData. setDepart and setDate post without persisting, so
 * only setRequestParams and resetOptions write to storage.
 */
package de.talnolor.location.request;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequestParamsHolder;
import de.talnolor.proxy.datetime.DateTimeData;
import de.talnolor.proxy.departure.DepartureData;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;

/**
 * Stores the {@link TalnolorStationTableRequestParams} and keeps them for the app-session. The request
 * date/time and the departure/arrival mode is restored from a saved app-state as well depending on
 * {@link TalnolorConfig} of the app.
 */
public class StationTableRequestStore implements StationTableRequestParamsHolder, DateTimeData, DepartureData {

    /**
     * Static, so it is shared by all instances: it stays false until the first constructor
     * finishes, which makes only that first load pass isAppStart true to resolveDate and
     * resolveDepart.
     */
    private static boolean initialized = false;

    private TalnolorStationTableRequestParams requestParams;

    private final MutableLiveData<TalnolorStationTableRequestParams> requestLiveData = new MutableLiveData<>();

    /**
     * Keys used in this storage are "rp" for the serialized parameters, plus "station", "time" and
     * "departure", which are saved separately.
     */
    private final MapStorage storage = StorageFactory.getMap("AbfahrtRequest");

    public StationTableRequestStore() {
        this((TalnolorStationTableRequestParams) null);
    }

    /**
     * With parameters given, they are stored and persisted through setRequestParams; with null,
     * the saved state is loaded and posted but not written back.
     */
    public StationTableRequestStore(TalnolorStationTableRequestParams requestParams) {
        if (requestParams == null) {
            loadOptions();
            TalnolorConfig config = TalnolorConfig.getInstance();
            if (this.requestParams.isDepart() && !config.hasDepartureTable()) {
                this.requestParams.setDepart(false);
            } else if (!this.requestParams.isDepart() && !config.hasArrivalTable()) {
                this.requestParams.setDepart(true);
            }
            // postValue applies the value later on the main thread, so getRequest().getValue() can
            // still be null right after construction.
            requestLiveData.postValue(this.requestParams);
        } else {
            setRequestParams(requestParams);
        }
        // Set only after loading, so any store built later restores the saved time and departure
        // flag instead of the app-start defaults.
        initialized = true;
    }

    private void loadOptions() {

        if (TalnolorConfig.getInstance().getBool("REQUEST_KEEP_OPTIONS", false)) {
            String params = storage.get("rp");
            if (params != null) {
                requestParams = TalnolorRequestParams.deserialize(TalnolorStationTableRequestParams.class, params);
                // The date and depart values from the serialized parameters are replaced by the
                // separately saved time and departure entries, using the app-start rules.
                requestParams.setDate(resolveDate(!initialized));
                requestParams.setDepart(resolveDepart(!initialized));
            }
        }

        // Reached when keeping options is off or nothing was saved under "rp".
        if (requestParams == null) {
            requestParams = new TalnolorStationTableRequestParams(resolveStart(), resolveDate(!initialized), resolveDepart(!initialized));
        }
    }

    /**
     * Restores the saved station name only if a matching entry is still in the location history
     * and the config does not hide the start. Otherwise the saved key is removed, so a stale name
     * is not tried again.
     */
    private Location resolveStart() {
        Location location = null;
        String loc = storage.get("station");
        if (!TalnolorConfig.getInstance().getBool("STATION_TABLE_HIDE_START_LOCATION", false) && loc != null) {
            HistoryItem<SmartLocation> item = History.getLocationHistory().getItem(new SmartLocation(new Location(loc)));
            if (item != null) {
                location = item.getData().getLocation();
            }
        }
        if (location == null) {
            storage.remove("station");
        }
        return location;
    }

    /**
     * With now-mode enabled (the default) on app start, no time is read and null is returned.
     * Otherwise the date starts as the current time only when now-mode is off, and a saved time
     * replaces it unless REQUEST_ON_START_SET_CURRENT_SEARCH_TIME is set. A missing saved time
     * leaves null (now-mode) or the current time.
     */
    private MyCalendar resolveDate(boolean isAppStart) {
        MyCalendar date = null;
        boolean nowModeEnabled = TalnolorConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true);
        if (!nowModeEnabled) {
            date = new MyCalendar();
        }
        String time = null;
        if (!nowModeEnabled || !isAppStart) {
            time = storage.get("time");
        }
        if (time != null) {
            if (!TalnolorConfig.getInstance().getBool("REQUEST_ON_START_SET_CURRENT_SEARCH_TIME", false)) {
                date = new MyCalendar();
                if (TalnolorConfig.getInstance().getBool("REQUEST_ON_START_SET_CURRENT_SEARCHTIME_IF_PAST", false)) {
                    // Only a saved time later than now, compared in minutes, is kept. Example:
                    // saved 10:00 and now 10:30 keeps 10:30, while saved 11:00 keeps 11:00.
                    MyCalendar tmp = new MyCalendar().setTimeInMillis(Long.parseLong(time));
                    if (tmp.getTimeInMinutes() > date.getTimeInMinutes()) {
                        date = tmp;
                    }
                } else {
                    date.setTimeInMillis(Long.parseLong(time));
                }
            }
        }
        return date;
    }

    /**
     * Departure is forced on app start or when no flag was saved. Otherwise the stored string is
     * parsed, so "false" restores arrival mode.
     */
    private boolean resolveDepart(boolean isAppStart) {
        return isAppStart || !storage.containsKey("departure") || Boolean
                .parseBoolean(storage.get("departure"));
    }

    /**
     * Unlike station, time and departure, the full parameter set is stored only when the config
     * asks to keep options.
     */
    private void saveParams() {
        if (TalnolorConfig.getInstance().getBool("REQUEST_KEEP_OPTIONS", false)) {
            String serialized = requestParams.serialize();
            storage.put("rp", serialized);
        }
    }

    private void saveStart() {
        // Saves the name only for a start found in the location history, mirroring resolveStart,
        // which can only restore names it finds there.
        if (requestParams.getStart() != null && History.getLocationHistory().getItem(new SmartLocation(requestParams.getStart())) != null) {
            storage.put("station", requestParams.getStart().getName());
        } else {
            storage.remove("station");
        }
    }

    private void saveDate() {
        if (requestParams.getDate() != null) {
            String time = String.valueOf(requestParams.getDate().getTimeInMillis());
            storage.put("time", time);
        } else {
            storage.remove("time");
        }
    }

    private void saveDepart() {
        storage.put("departure", requestParams.isDepart() + ""); // always remember departure info, even if not used
    }

    @Override
    public TalnolorStationTableRequestParams getRequestParams() {
        // Hands out a new parameter object built from the stored one rather than the field the
        // LiveData posts.
        return new TalnolorStationTableRequestParams(requestParams);
    }

    @Override
    public void setRequestParams(TalnolorStationTableRequestParams requestParams) {
        // Every setter path that follows posts this same object, so later setDepart and setDate
        // calls mutate it in place.
        this.requestParams = new TalnolorStationTableRequestParams(requestParams);
        TalnolorConfig config = TalnolorConfig.getInstance();
        if (this.requestParams.isDepart() && !config.hasDepartureTable()) {
            // departure is default, make arrival (only) mode if no departure available
            this.requestParams.setDepart(false);
        } else if (!this.requestParams.isDepart() && !config.hasArrivalTable()) {
            // ensure departure if no arrival available
            this.requestParams.setDepart(true);
        }
        // Posted before saving, so observers are not delayed by the storage writes.
        requestLiveData.postValue(this.requestParams);

        saveParams();
        saveStart();
        saveDate();
        saveDepart();
    }

    public LiveData<TalnolorStationTableRequestParams> getRequest() {
        return requestLiveData;
    }

    @Override
    public void setDepart(boolean isDepart) {
        // The change is posted but not written to storage, so a restart restores the departure
        // flag last saved by setRequestParams.
        this.requestParams.setDepart(isDepart);
        requestLiveData.postValue(this.requestParams);
    }

    @Override
    public boolean isDepart() {
        return this.requestParams.isDepart();
    }

    /**
     * Resets the options to default values, keeping the actual start, date and depart values.
     */
    public void resetOptions() {
        // Builds fresh parameters from only start, date and depart, so every other option falls
        // back to the constructor's defaults; setRequestParams then persists the result.
        TalnolorStationTableRequestParams actualParamsReset = new TalnolorStationTableRequestParams(this.requestParams
                .getStart(), this.requestParams.getDate(), this.requestParams.isDepart());
        setRequestParams(actualParamsReset);
    }

    @Override
    public void setDate(MyCalendar date) {
        // A null date is stored as is; a non-null one is wrapped in a new MyCalendar.
        requestParams.setDate(date != null ? new MyCalendar(date) : null);
        requestLiveData.postValue(this.requestParams);
    }

    @Override
    public MyCalendar getDate() {
        return this.requestParams.getDate() != null ? new MyCalendar(this.requestParams.getDate()) : null;
    }

}
