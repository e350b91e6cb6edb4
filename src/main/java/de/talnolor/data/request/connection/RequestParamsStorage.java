/*
 * Builds the connection request used at start-up from what was saved in the "ConnectionRequest"
 * map storage, from the active request profile, or from default options, and writes it back on
 * every setRequest. initialize picks a base request according to configuration, then overlays the
 * stored start, target, date and direction, and can force a departure search or reset the date.
 * The older per-field keys ("beginn", "ende", "time", "departure") are read only as a fallback
 * when no request was deserialized from "rp" and options are not kept, and each of these keys is
 * removed once read.
 */
package de.talnolor.data.request.connection;

import android.content.Context;
import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.SimpleConfig;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.storage.profile.RequestProfileHelper;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;

public class RequestParamsStorage {

    /**
     * Key "rp" holds the serialized request; the per-field keys are only read and then removed.
     */
    private final MapStorage storage;
    /**
     * Not null after construction, because initialize falls back to a default instance.
     */
    private TalnolorConnectionRequestParams request;

    public RequestParamsStorage() {
        this(false, false);
    }

    /**
     * handleNow lets adjustDate clear or update the date; forceDepart makes the request a
     * departure search whatever was stored.
     */
    public RequestParamsStorage(final boolean handleNow, final boolean forceDepart) {
        storage = StorageFactory.getMap("ConnectionRequest");
        initialize(handleNow, forceDepart);
    }

    public TalnolorConnectionRequestParams getRequest() {
        return request;
    }

    public void setRequest(TalnolorConnectionRequestParams request) {
        this.request = request;
        saveRequest();
    }

    private void initialize(final boolean handleNow, final boolean forceDepart) {
        TalnolorConnectionRequestParams storedRequest = loadStoredRequest();

        // With REQUEST_KEEP_OPTIONS the stored request, with its options, is reused as is;
        // otherwise an enabled profile supplies the options; if neither applies, request is still
        // null here.
        if (SimpleConfig.getInstance().getBool("REQUEST_KEEP_OPTIONS", false)) {
            // use stored...
            request = storedRequest;
        } else if (TalnolorConfig.getInstance().isProfileEnabled()) {
            // ...or if enabled from profile
            request = loadActiveProfileRequest();
        }

        if (request == null) {
            // creates new empty request using default options
            request = new TalnolorConnectionRequestParams(null, null, null);
        }

        // The base request keeps its own options but takes start, target, date and direction from
        // the stored one; the identity check skips this when the stored request was adopted
        // directly.
        if (storedRequest != null && storedRequest != request) {
            request.setStart(storedRequest.getStart());
            request.setTarget(storedRequest.getTarget());
            request.setDate(storedRequest.getDate());
            request.setDepart(storedRequest.isDepart());
        }

        if (forceDepart) {
            request.setDepart(true);
        }

        if (handleNow) {
            adjustDate();
        }
    }

    @Nullable
    private TalnolorConnectionRequestParams loadStoredRequest() {
        String serialized = storage.get("rp");
        TalnolorConnectionRequestParams request = null;
        if (serialized != null) {
            request = TalnolorRequestParams.deserialize(TalnolorConnectionRequestParams.class, serialized);
        }
        // With REQUEST_KEEP_OPTIONS a missing "rp" entry gives null; without it the legacy
        // per-field keys are tried instead.
        return (request == null && !SimpleConfig.getInstance().getBool("REQUEST_KEEP_OPTIONS", false)) ? restoreRequest() : request;
    }

    private TalnolorConnectionRequestParams loadActiveProfileRequest() {
        RequestProfile activeProfile = RequestProfileHelper.getRepository().getActiveProfile();
        // The profile params are turned into a new TalnolorConnectionRequestParams by a
        // serialize2/deserialize round trip; no active profile gives null.
        return (activeProfile != null) ? TalnolorRequestParams.deserialize(TalnolorConnectionRequestParams.class, activeProfile.getParams().serialize2()) : null;
    }

    private void saveRequest() {
        boolean storeViaLocations = SimpleConfig.getInstance().getBool("REQUEST_KEEP_OPTIONS", false)
                && SimpleConfig.getInstance().getBool("REQUEST_KEEP_VIAS", false);
        // do not save vh connection
        request.setVHConnectionParameter(null, true);
        // The full serialization, vias included, is stored only when both options and vias are
        // kept; otherwise serialize(16) is used. The VH parameter is cleared on the live request
        // itself, not only in the stored copy.
        storage.put("rp", storeViaLocations ? request.serialize() : request.serialize(16));
    }

    private TalnolorConnectionRequestParams restoreRequest() {
        Location o = loadLocation("beginn");
        Location u = loadLocation("ende");
        MyCalendar date = loadTime();
        boolean departure = loadDeparture();

        return new TalnolorConnectionRequestParams(o, u, date, departure);
    }

    /**
     * A stored location is used only if it matches an entry in the location history; the key is
     * removed either way, so a legacy value is read at most once.
     */
    private Location loadLocation(String key) {
        String oJson = storage.get(key);
        Location o = null;
        if (oJson != null) {
            HistoryItem<SmartLocation> st = History.getLocationHistoryRepository().matchLocation(Location.deserialize(oJson));
            if (st != null) {
                o = st.getData().getLocation();
            }
        }
        storage.remove(key);
        return o;
    }

    private MyCalendar loadTime() {
        String dateTime = storage.get("time");
        if (dateTime == null) {
            return null;
        }

        MyCalendar dateTimeCal = new MyCalendar();
        // The value is epoch milliseconds; a non-numeric value makes Long.parseLong throw before
        // the key is removed.
        dateTimeCal.setTimeInMillis(Long.parseLong(dateTime));
        storage.remove("time");
        return dateTimeCal;
    }

    private boolean loadDeparture() {
        // Defaults to departure when no key is stored.
        boolean departure = true;
        if (storage.containsKey("departure")) {
            departure = Boolean.parseBoolean(storage.get("departure"));
        }
        storage.remove("departure");
        return departure;
    }

    private void adjustDate() {
        if (request.getDate() == null) {
            return;
        }
        // hideNow defaults to true, and then any existing date is cleared to null. Otherwise the
        // date becomes now if REQUEST_ON_START_SET_CURRENT_SEARCH_TIME is set, or if the IF_PAST
        // flag is set and the stored minute value lies before now: stored 08:00 at 09:30 is
        // replaced, stored 11:00 is kept.
        boolean hideNow = SimpleConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true);

        MyCalendar nowCal = new MyCalendar();
        if (hideNow
                || SimpleConfig.getInstance().getBool("REQUEST_ON_START_SET_CURRENT_SEARCH_TIME", false) // -> calculate and set
                || (SimpleConfig.getInstance().getBool("REQUEST_ON_START_SET_CURRENT_SEARCHTIME_IF_PAST", false) && request.getDate().getTimeInMinutes() < nowCal.getTimeInMinutes())) {


            request.setDate(hideNow ? null : nowCal);
        }
    }

    public void setCurrentPositionAsStart(Context context) {
        // The start is replaced only when all location permissions are granted and GPS is on; the
        // request is not saved here.
        if (new LocationPermissionChecker(context).areAllPermissionsGranted() && AppUtils.isGPSEnabled(context)) {
            Location loc = LocationUtils.createCurrentPosition(context);
            request.setStart(loc);
        }
    }
}
