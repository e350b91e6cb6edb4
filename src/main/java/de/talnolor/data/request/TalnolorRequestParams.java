/*
 * Abstract base for request parameters: start location, time, departure or arrival, products, an
 * optional train and a map of typed options. serialize(mask) writes them as newline-separated
 * key=value text. deserialize finds the concrete subclass from that text and calls its constructor
 * taking a Map, and initFromMap reads the shared keys back. equals and hashCode compare serialized
 * text, so only what serialize writes counts. Options are checked against getAvailableOptions,
 * which subclasses supply, and options whose constraint is unmet read as null and are dropped from
 * output.
 */
package de.talnolor.data.request;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionConstraint;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.proxy.datetime.DateTimeData;
import de.talnolor.proxy.departure.DepartureData;
import de.talnolor.utils.ByteArrayTools;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class TalnolorRequestParams implements DateTimeData, DepartureData {

    /**
     * Masks are bit sets passed to serialize(int), hashCode(int) and equals(Object, int); set bits
     * leave parts of the text out, and MASK_ALL keeps every part.
     */
    public static final int MASK_ALL = 0;
    public static final int MASK_CON_HISTORY = 207;
    public static final int MASK_STAB_HISTORY = 131;
    public static final int MASK_OPTIONS_ONLY = 263;
    /**
     * requestTime is dropped only when both bits are set; with only 0x0001 set it is reduced to
     * the time of day.
     */
    public static final int MASK_WITHOUT_DATE_TIME = 0x0001 | 0x0002;
    public static final int MASK_WITHOUT_ARRDEP = 0x0004;
    public static final int MASK_WITHOUT_VIA = 0x0010;
    /**
     * The whole options block in serialize is skipped only when every bit of this value is set in
     * the mask.
     */
    public static final int MASK_WITHOUT_OPTIONS = 623;
    protected static final int MASK_WITHOUT_PRODUCTS_LOCATION = 0x0080;
    public static final int MASK_WITHOUT_START_OR_DEST = 0x0100;
    protected static final int MASK_WITHOUT_VARIANT = 0x0040;
    protected static final int MASK_WITHOUT_VN = 0x0008;
    /**
     * search mode: connections are searched online or offline, depending on the
     * availability of the online search
     */
    private TalnolorDataTypes.SearchMode searchMode;
    private TalnolorDataTypes.RealtimeMode realtimeMode;
    /**
     * start location (for departure monitor and timetable the single location)
     */
    private Location start;
    /**
     * request time
     */
    private MyCalendar date;
    /**
     * bDepart
     */
    private boolean depart;
    /**
     * products for connection request
     */
    private String products;
    /**
     * do we need a complete connection search
     */
    private boolean complete;
    /**
     * from which train are we searching it's connections
     */
    private String trainName;
    /**
     * at which train station does this train start
     */
    private Location trainStation;
    /**
     * train journey id
     */
    private String trainId;
    /**
     * when does this train depart (date is necessary)
     */
    private MyCalendar trainDepartureTime;
    private MyCalendar trainArrivalTime;
    private Location[] trainArrivalStations;

    /**
     * -1 is the initial value, and serialize writes it as is until setVerbundId or initFromMap
     * changes it.
     */
    private int verbundId = -1;

    /**
     * The TreeMap keeps keys sorted, so the serialized text, and with it equals and hashCode, does
     * not depend on the order options were set. Only values that differ from the option default
     * are stored here.
     */
    private Map<String, Object> options = new TreeMap<>();

    /**
     * A given date is wrapped in a new MyCalendar. With a null date, REQUEST_NOW_SETS_NOW_MODE
     * (true when unset) keeps date null, and false fixes it to a new MyCalendar. An empty products
     * string reads as the default set.
     */
    protected TalnolorRequestParams(Location start, MyCalendar date, boolean depart) {
        // Set screen options
        this.searchMode = TalnolorDataTypes.SearchMode.ONLINE_PREFERRED;
        // Of these screen fields only realtimeMode is written by serialize; searchMode and
        // complete never appear in the text and do not affect equals or hashCode.
        this.realtimeMode = TalnolorDataTypes.RealtimeMode.DEFAULT;
        // Set request options
        this.start = start;
        this.date = null;
        if (date != null) {
            this.date = new MyCalendar(date);
        } else {
            if (!SimpleConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true)) {
                this.date = new MyCalendar();
            } else {
                this.date = null;
            }
        }
        this.depart = depart;
        this.products = "";
        this.complete = true;
        this.verbundId = -1;
    }

    /**
     * No start, a null date resolved through the config flag, and departure search.
     */
    protected TalnolorRequestParams() {
        this(null, null, true);
    }

    /**
     * Applies only the keys present in the map and leaves other fields unchanged. A non-numeric
     * bdepart, requestTime, verbundId or version, or an unknown realtimeMode name, throws out of
     * this method.
     */
    protected void initFromMap(Map<String, String> map) {
        // Request fields
        if (map.get("startLocationName") != null && !"".equals(map.get("startLocationName"))) {
            // startLocation is read only when startLocationName is non-empty; serialize writes
            // both together.
            start = Location.deserialize(map.get("startLocation"));
        }

        if (map.get("bdepart") != null) {
            // Any number other than 1 means arrival.
            depart = Integer.parseInt(map.get("bdepart")) == 1;
        }

        if (map.get("requestTime") != null) {
            this.date = new MyCalendar().setTimeInMillis(Long.parseLong(map.get("requestTime")));
        }

        if (map.get("productsField") != null) {
            try {
                // The parse is only a check: products is taken only when it is a binary digit
                // string within int range. For example, "1101" is kept, while "" or "12" throws
                // and leaves products unchanged. serialize writes "" for the default set, so that
                // case round-trips to the default.
                Integer.parseInt(map.get("productsField"), 2);
                products = map.get("productsField");
            } catch (Throwable e) {}
        }

        // Train fields are read only when sTrain comes with a station name key.
        // trainDepartureStationName with trainDepartureStation is preferred; trainDepLocationName
        // with trainDepLocation is the pair serialize writes.
        if (map.get("sTrain") != null && (map.get("trainDepartureStationName") != null || map.get("trainDepLocationName") != null)) {
            trainStation = (map.get("trainDepartureStationName") != null)
                    ? Location.deserialize(map.get("trainDepartureStation")) : Location.deserialize(map.get("trainDepLocation"));
            trainName = map.get("sTrain");
            if (map.get("sJID") != null) {
                trainId = map.get("sJID");
            }
            if (map.get("baseTimeTrainSearch") != null) {
                trainDepartureTime = new MyCalendar().setTimeInMillis(Long.parseLong(map.get("baseTimeTrainSearch")));
            }
            if (map.get("baseTimeTrainSearchArrival") != null) {
                trainArrivalTime = new MyCalendar().setTimeInMillis(Long.parseLong(map.get("baseTimeTrainSearchArrival")));
            }
        }

        if (map.get("verbundId") != null) {
            this.verbundId = Integer.parseInt(map.get("verbundId"));
        }

        // Screen fields
        if (map.get("realtimeMode") != null) {
            this.realtimeMode = TalnolorDataTypes.RealtimeMode.valueOf(map.get("realtimeMode"));
        }

        //Backwards compatibility
        int version = readVersion(map);

        // Text without a version counts as 0. Versions 0 and 1 read only the legacy option keys,
        // while version 2 and later read only the S>, I> and B> prefixed keys.
        if (version <= 1) {
            deserializeVersion1(map);
        } else {
            applyOptionsFromMap(map);
        }
    }

    /**
     * The prefix gives the value type appendOptions wrote; for example, "B>wheelchair=true"
     * becomes setOption("wheelchair", true). setOption then drops names unknown to
     * getAvailableOptions and values equal to the default. A non-numeric I> value throws
     * NumberFormatException.
     */
    private void applyOptionsFromMap(Map<String, String> map) {

        for (Map.Entry entry : map.entrySet()) {

            if (((String) entry.getKey()).startsWith("S>")) {
                setOption(((String) entry.getKey()).substring(2), entry.getValue());
            } else if (((String) entry.getKey()).startsWith("I>")) {
                setOption(((String) entry.getKey()).substring(2), Integer.parseInt((String) entry.getValue()));
            } else if (((String) entry.getKey()).startsWith("B>")) {
                setOption(((String) entry.getKey()).substring(2), Boolean.parseBoolean((String) entry.getValue()));
            }
        }
    }

    protected void deserializeVersion1(Map<String, String> map) {
        // Only bbike=1 sets the bicycle options; any other number leaves them as they are.
        if (map.get("bbike") != null && Integer.parseInt(map.get("bbike")) == 1) {
            setBicycleCarriageRequired(true);
        }

        if ((map.get("wheelchair") != null && Integer.parseInt(map.get("wheelchair")) == 1)) {
            setOption("wheelchair", true);
        }

        if (map.get("lowFloorVehicleOnly") != null) {
            // Any value other than "1" stores false.
            setOption("lowFloorOnly", "1".equals(map.get("lowFloorVehicleOnly")));
        }

        if (map.get("baim") != null) {
            // baim is an index into the BAIM_META_FILTERS config list; with three entries, 2
            // selects the third and 3 or -1 is ignored.
            String[] values = SimpleConfig.getInstance().getStringList("BAIM_META_FILTERS", "");
            int baimFilterIndex = Integer.parseInt(map.get("baim"));
            if (baimFilterIndex >= 0 && baimFilterIndex < values.length) {
                setOption("baim", values[baimFilterIndex]);
            }
        }
    }

    /**
     * Supplies the product set used when products is empty, and the set serialize compares against
     * to write an empty productsField.
     */
    public abstract int getDefaultRequestProducts();

    private int readVersion(Map<String, String> map) {
        return (map.get("version") != null ? Integer.parseInt(map.get("version")) : 0);
    }

    /**
     * Returns a serialized version
     */
    public final String serialize() {
        // equals and hashCode use this full form.
        return serialize(MASK_ALL);
    }

    /**
     * Returns a serialized version
     */
    @CallSuper
    public String serialize(int mask) {
        // Writes version 2 first, which tells initFromMap to read the prefixed option keys.
        // Subclasses override this, call super as @CallSuper requires, and append their own keys.
        StringBuilder sb = new StringBuilder();

        sb.append("version=").append(2).append('\n');
        // Start is left out when the start/dest bit is set or start is null.
        // MASK_WITHOUT_PRODUCTS_LOCATION switches startLocation to the serialize(true) form.
        if ((mask & MASK_WITHOUT_START_OR_DEST) == 0 && start != null) {
            sb.append("startLocationName=").append(start.getName()).append('\n');
            if ((mask & MASK_WITHOUT_PRODUCTS_LOCATION) == 0) {
                sb.append("startLocation=").append(start.serialize()).append('\n');
            } else {
                sb.append("startLocation=").append(start.serialize(true)).append('\n');
            }
        }
        if ((mask & MASK_WITHOUT_OPTIONS) != MASK_WITHOUT_OPTIONS) {
            // With only 0x0002 set, the full time is still written.
            if ((mask & MASK_WITHOUT_DATE_TIME) != MASK_WITHOUT_DATE_TIME && date != null) {
                long time = date.getTimeInMillis();
                // Example: 90,061,000 ms is 1,501 whole minutes, and 1,501 % 1,440 = 61, so
                // 3,660,000 ms is written; the day part and the seconds are dropped.
                if ((mask & 0x0001) != 0) {
                    // keep only the time of day
                    time = time / 60000 % 1440 * 60000;
                }
                sb.append("requestTime=").append(time).append('\n');
            }
            if ((mask & MASK_WITHOUT_ARRDEP) == 0) {
                sb.append("bdepart=").append(depart ? "1" : "0").append('\n');
            }

            // Bit 0x0020 leaves out productsField. Products equal to the default set are written
            // empty, so an untouched products field and an explicitly chosen default compare
            // equal.
            if ((mask & 0x0020) == 0) {
                if (products != null) {
                    sb.append("productsField=").append(products.equals(ByteArrayTools.getProductSetAsString(getDefaultRequestProducts())) ? "" : products).append('\n');
                }
            }

            // The train block is written whenever trainName is set and reads trainStation, so both
            // are set together through setTrain and cleared through removeTrain.
            if (trainName != null) {
                sb.append("trainDepLocationName=").append(trainStation.getName()).append('\n');
                sb.append("trainDepLocation=").append(trainStation.serialize()).append('\n');
                sb.append("sTrain=").append(trainName).append('\n');
                if (trainId != null) {
                    sb.append("sJID=").append(trainId).append('\n');
                }
                if (trainDepartureTime != null) {
                    sb.append("baseTimeTrainSearch=").append(trainDepartureTime.getTimeInMillis()).append('\n');
                }
                if (trainArrivalTime != null) {
                    sb.append("baseTimeTrainSearchArrival=").append(trainArrivalTime.getTimeInMillis()).append('\n');
                }
            }

            // Both are written whenever the options block is, including the initial verbundId of
            // -1.
            sb.append("verbundId=").append(verbundId).append('\n');
            sb.append("realtimeMode=").append(realtimeMode).append('\n');
            appendOptions(sb);
        }
        return sb.toString();
    }

    private void appendOptions(StringBuilder sb) {
        // Works on a sorted copy, so hidden options are dropped only from the output. A hidden
        // option that becomes visible again is written again.
        Map<String, Object> map = new TreeMap<>(options);
        //Remove user set options that are no longer shown
        for (String checkedOption : getAvailableOptions().getConstrainedOptions()) {
            // An option is hidden when its constraint's parent option holds a different value; see
            // isConstraintSatisfied.
            if (!isOptionVisible(checkedOption)) {
                map.remove(checkedOption);
            }
        }

        //Persist all default options that have been set
        for (String defaultOption : getAvailableOptions().getPersistDefaultOptions()) {
            // setOption never stores a default, so options flagged persist-default are added here
            // with their default to appear in the text anyway.
            if (!map.containsKey(defaultOption)) {
                map.put(defaultOption, getAvailableOptions().get(defaultOption).getDefaultValue());
            }
        }
        for (Map.Entry entry : map.entrySet()) {
            // Integer gives I, Boolean gives B and any other type gives S, the prefixes
            // applyOptionsFromMap parses. An S value is written with toString and read back as a
            // String.
            char type = (entry.getValue() instanceof Integer) ? 'I' : (entry.getValue() instanceof Boolean) ? 'B' : 'S';
            sb.append(type).append('>').append((String) entry.getKey()).append("=").append(entry.getValue()).append('\n');
        }
    }

    public int hashCode(int mask) {
        // Params with the same serialized text for this mask hash alike, consistent with
        // equals(Object, int).
        return serialize(mask).hashCode();
    }

    public int hashCode() {
        return hashCode(MASK_ALL);
    }

    public boolean equals(Object other) {
        // Compares full serializations, so subclass fields count only if the subclass serialize
        // writes them.
        return (other instanceof TalnolorRequestParams && serialize().equals(((TalnolorRequestParams) other).serialize()));
    }

    public boolean equals(Object other, int mask) {
        return (other instanceof TalnolorRequestParams && serialize(mask).equals(((TalnolorRequestParams) other).serialize(mask)));
    }

    public boolean isDepart() {
        return depart;
    }

    public void setDepart(boolean b) {
        depart = b;
    }

    public Location getStart() {
        return start;
    }

    public void setStart(Location start) {
        this.start = start;
    }

    @Override
    public MyCalendar getDate() {
        return date;
    }

    @Override
    public void setDate(MyCalendar date) {
        // A null date follows the same config rule as the constructor. A non-null date is stored
        // as given, while the constructor wraps it in a new MyCalendar.
        if (date == null) {
            if (!SimpleConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true)) {
                this.date = new MyCalendar();
            } else {
                this.date = null;
            }
        } else {
            this.date = date;
        }
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isBicycleCarriageRequired() {
        // Reads bicycleCarriageNoWalk when the available options define it, otherwise
        // bicycleCarriage. The setter writes both, and setOption ignores whichever one is
        // undefined.
        return getOptionBool(getAvailableOptions().get("bicycleCarriageNoWalk") == null ? "bicycleCarriage" : "bicycleCarriageNoWalk");
    }

    public void setBicycleCarriageRequired(boolean set) {
        setOption("bicycleCarriage", set);
        setOption("bicycleCarriageNoWalk", set);
    }

    public String getProducts() {
        // A null or empty string stands for the default set, so callers never receive an empty
        // string.
        if (products == null || products.isEmpty()) {
            return ByteArrayTools.getProductSetAsString(getDefaultRequestProducts());
        }

        return products;
    }

    public void setProducts(String products) {
        // Null or empty input is ignored; use resetProducts to go back to the default set.
        if (products != null && !products.isEmpty()) {
            this.products = products;
        }
    }

    public void resetProducts() {
        products = "";
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public Location getTrainStation() {
        return this.trainStation;
    }

    void setTrainStation(Location trainStation) {
        this.trainStation = trainStation;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public MyCalendar getTrainDepartureTime() {
        return trainDepartureTime;
    }

    public MyCalendar getTrainArrivalTime() {
        return trainArrivalTime;
    }

    void setTrainDepartureTime(MyCalendar trainDepartureTime) {
        this.trainDepartureTime = trainDepartureTime;
    }

    void setTrainArrivalTime(MyCalendar trainArrivalTime) {
        this.trainArrivalTime = trainArrivalTime;
    }

    public Location[] getTrainArrivalStations() {
        return trainArrivalStations;
    }

    /**
     * serialize needs departureStation whenever trainName is non-null, so pass both.
     */
    public void setTrain(String trainId, String trainName, Location departureStation, MyCalendar departureTime, MyCalendar arrivalTime) {
        setTrainName(trainName);
        setTrainId(trainId);
        setTrainStation(departureStation);
        setTrainDepartureTime(departureTime);
        setTrainArrivalTime(arrivalTime);
    }

    /**
     * After this, serialize writes no train block and getLocations reports start again.
     */
    public void removeTrain() {
        setTrainName(null);
        setTrainId(null);
        setTrainStation((Location) null);
        setTrainDepartureTime((MyCalendar) null);
        setTrainArrivalTime((MyCalendar) null);
    }

    public TalnolorDataTypes.SearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(TalnolorDataTypes.SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public TalnolorDataTypes.RealtimeMode getRealtimeMode() {
        return realtimeMode;
    }

    public boolean isP2wAllowed() {
        // A baim value set by the user, not a default, forbids it, as does a required bicycle
        // carriage.
        if (getModifiedOption("baim") != null) {
            return false;
        }
        return !isBicycleCarriageRequired();
    }

    /**
     * Keys are "start" and "trainArrivalStations.<index>", in insertion order. Start is left out
     * while a train is set, and null slots are skipped; for example, {A, null, C} gives keys .0
     * and .2.
     */
    public Map<String, Location> getLocations() {
        Map<String, Location> locations = new LinkedHashMap<>();

        if (getStart() != null && getTrainName() == null) {
            locations.put("start", getStart());
        }
        if (trainArrivalStations != null) {
            for (int i = 0; (i < trainArrivalStations.length); i++) {
                if (trainArrivalStations[i] != null) {
                    locations.put("trainArrivalStations." + i, trainArrivalStations[i]);
                }
            }
        }

        return locations;
    }

    public void setLocations(Map<String, Location> locations) {
        // Only keys present are applied. Arrival stations go into the existing array at their
        // index, and are ignored while the array is null.
        if (locations.containsKey("start")) {
            setStart(locations.get("start"));
        }
        if (trainArrivalStations != null) {
            for (int i = 0; (i < trainArrivalStations.length); i++) {
                if (locations.containsKey("trainArrivalStations." + i)) {
                    trainArrivalStations[i] = locations.get("trainArrivalStations." + i);
                }
            }
        }
    }

    public static TalnolorRequestParams deserialize(String serialized) {
        return deserialize(TalnolorRequestParams.class, serialized);
    }

    /**
     * Returns null for null text, an unresolved class, a class not assignable to clazz, or a
     * failed reflective construction, which is logged. The resolved class needs a public
     * constructor taking the Map of all serialized keys.
     */
    public static <T extends TalnolorRequestParams> T deserialize(Class<T> clazz, String serialized) {
        if (serialized == null) {
            return null;
        }
        Map<String, String> values = ByteArrayTools.stringToMap(serialized);
        Class<?> paramsClass = resolveParamsClass(values);
        if (paramsClass == null || !clazz.isAssignableFrom(paramsClass))
        {
            return null;
        }
        try {
            return (T) paramsClass.getConstructor(Map.class).newInstance(values);
        } catch (Exception e) {
            Log.e("RequestParams", "Cannot deserialize request params", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends TalnolorRequestParams> resolveParamsClass(Map<String, String> values) {
        // A numeric type of 0 or 1 takes precedence, and other numbers fall through to
        // requestParamClass. A non-numeric type throws NumberFormatException out of deserialize,
        // since this runs before its try.
        if (values.get("type") != null) {
            int type = Integer.parseInt(values.get("type"));
            // Builtin ordering: 0 = ConnectionRequest, 1 = StationTable
            if (type == 0) {
                return TalnolorConnectionRequestParams.class;
            } else if (type == 1) {
                return TalnolorStationTableRequestParams.class;
            }
        }
        // The serialized request param contains a class name as String
        String className = values.get("requestParamClass");
        if (className != null) {
            try {
                // The cast is unchecked; deserialize checks assignability before constructing.
                return (Class<? extends TalnolorRequestParams>) Class.forName(className);
            } catch (ClassNotFoundException ignore) {
            }
        }
        return null;
    }

    public void setVerbundId(int verbundId) {
        this.verbundId = verbundId;
    }

    public int getVerbundId() {
        return verbundId;
    }

    @NonNull
    public RequestOptionMap getAvailableOptions() {
        // Builds a new map on every call. setOption, the option reads, visibility checks and
        // appendOptions all use it, so a subclass override decides which option names are accepted
        // and serialized.
        return new RequestOptionMap();
    }

    public <T> void setOption(String name, @NonNull T value) {

        RequestOption option = getAvailableOptions().get(name);
        // Unknown names and values rejected by checkValue are dropped without notice.
        if (option == null || !option.checkValue(value)) {
            return;
        }

        //make sure we are not persisting default values
        if (option.getDefaultValue() != null && option.getDefaultValue().equals(value)) {
            // Because of this, explicitly setting the default and never touching the option give
            // the same text and compare equal.
            this.options.remove(name);
        } else {
            this.options.put(name, value);
        }
    }

    @Nullable public <T> T getOption(String name) {
        // Falls back to the option default; getModifiedOption does not, so only it tells whether a
        // user value is stored.
        return getOptionValue(name, true);
    }

    @Nullable public <T> T getModifiedOption(String name) {
        return getOptionValue(name, false);
    }

    @Nullable private <T> T getOptionValue(String name, boolean fallbackOnDefaultOption) {

        RequestOption option = getAvailableOptions().get(name);

        if (option == null) {
            return null;
        }

        // A hidden option reads as null even when a value is stored.
        if (!isConstraintSatisfied(option)) {
            return null;
        }

        // Unchecked cast: if the caller's T does not match the stored type, the ClassCastException
        // appears at the caller.
        T value = (T) this.options.get(name);

        if (value == null && fallbackOnDefaultOption) {
            return (T) option.getDefaultValue();
        }

        return value;
    }

    private boolean isConstraintSatisfied(@NonNull RequestOption option) {
        //check for constraint
        RequestOptionConstraint constraint = option.getConstraint();
        if (constraint == null) {
            return true;
        }

        // The parent is read through getOption, so its default counts and its own constraint is
        // checked in turn.
        Object parentValue = getOption(constraint.getOption());

        // An unknown or hidden parent leaves this option visible.
        if (parentValue == null) {
            return true;
        }

        return parentValue.equals(constraint.getValue());
    }

    public boolean isOptionVisible(String option) {
        RequestOption requestOption = getAvailableOptions().get(option);
        return (requestOption != null && isConstraintSatisfied(requestOption));
    }

    /**
     * Get a boolean option.
     * An option value from the options map is returned if a value is set.
     * Otherwise a default value from the RequestOption is used.
     * @param option The asked request option identifier
     * @return The asked request option value OR default value OR false if no defined option and
     * no default value is found.
     */
    public boolean getOptionBool(String option) {
        // Null, whether from an unknown option, a hidden one or a missing default, becomes false.
        Boolean value = getOption(option);
        return value != null && value;
    }

    public void resetOption(String option) {
        // getOption returns the default again afterwards; the name is not checked against
        // getAvailableOptions.
        this.options.remove(option);
    }
}
