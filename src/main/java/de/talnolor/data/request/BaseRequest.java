package de.talnolor.data.request;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Journey2;
import de.talnolor.data.Location;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.ProductFilterKt;
import de.talnolor.data.Stop2;
import de.talnolor.data.json.TalnolorJson;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.journey.JourneyRequest;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionConstraint;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.model.RequestOptionTrigger;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.proxy.datetime.DateTimeProvider;
import de.talnolor.proxy.departure.DepartureToggle;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.TalnolorProductsUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * Base class for request parameters. Holds the start location, request time, departure flag, products, a reference
 * journey and the request options.
 */
public abstract class BaseRequest implements DateTimeProvider, DepartureToggle {

    /**
     * All the request-options. Option-IDs having a constraint-option, will be serialized only, if their options are set
     * according to their constraint.
     */
    public final Map<String, Object> options = new TreeMap<>();

    public Location startLocation;

    public DateTimeValue requestTime = null;

    public String products = "";

    /**
     * True for departure, false for arrival
     */
    public boolean departure;

    /**
     * Reference journey
     */
    public Journey2 journey;

    /**
     * Stop reference
     */
    public Stop2 referenceStop;

    /**
     * Create an empty Requestparameter Object.
     */
    public BaseRequest() {
        // Defaults to departure with no start location. The time follows the constructor's rule
        // for a null time.
        this(null, null, true);
    }

    /**
     * Create a Requestparameter Object, passing start, time and departure flag in constructor
     *
     * @param startLocation
     * @param requestTime
     * @param departure
     */
    public BaseRequest(Location startLocation, DateTimeValue requestTime, boolean departure) {
        this.startLocation = startLocation;
        // A non-null time is stored as a new instance rather than the caller's object. A null time
        // stays null unless REQUEST_NOW_SETS_NOW_MODE is false (its default is true), in which
        // case a new DateTimeValue() is stored.
        if (requestTime != null) {
            this.requestTime = new DateTimeValue(requestTime);
        }
        else if (!ConfigAccessor.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            this.requestTime = new DateTimeValue();
        }
        this.departure = departure;
    }

    /**
     * Parse a RequestParameters Object from a string. The request parameter type (ConnectionRequest, StationTableRequest,
     * JourneyRequest, etc.) will be parsed and instantiated. If the type of the parsed request cannot be determined,
     * null is returned.
     *
     * @param requestString
     *            The string containing the serialized data.
     * @return An instance whose type is dependent upon the request parameters
     */
    public static BaseRequest parse(String requestString) {
        return parseTyped(BaseRequest.class, requestString);
    }

    /**
     * Deserializes the request and does not have side effects when called not on this request type. Uses the type
     * parameter to determine the class of the request and returns null for not matching types.
     *
     * @param type the expected return type
     * @param data the serialized data
     * @return Either the deserialized request or null
     */
    public static <T extends BaseRequest> T parseTyped(Class<T> type, String data) {
        // Null input gives null. Any failure while creating the instance also gives null.
        if (data == null) {
            return null;
        }

        Map<String, String> requestDataMap = ByteArrayTools.stringToMap(data);

        Class<? extends BaseRequest> requestClass = getRequestClass(requestDataMap);
        // The type is checked before anything is instantiated, so a mismatch returns null without
        // side effects. The class needs a public constructor taking a Map.
        if (requestClass != null && type.isAssignableFrom(requestClass)) {
            try {
                return (T) requestClass.getConstructor(Map.class).newInstance(requestDataMap);
            }
            catch (Exception e) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    public static Class<? extends BaseRequest> getRequestClass(Map<String, String> callArguments) {
        // A numeric type code takes precedence over requestParamClass: 0 is connection, 1 is
        // station table, 2 is journey. Other numbers fall through to the class name. A non-numeric
        // value throws NumberFormatException, which parseTyped does not catch.
        if (callArguments.get("type") != null) {
            int requestType = Integer.parseInt(callArguments.get("type"));

            if (requestType == 0) {
                return ConnectionRequest.class;
            }
            else if (requestType == 1) {
                return StationTableRequest.class;
            }
            else if (requestType == 2) {
                return JourneyRequest.class;
            }
        }

        final String className = callArguments.get("requestParamClass");
        if (className != null) {
            try {
                // This cast is unchecked, so any loadable class is returned. parseTyped's
                // isAssignableFrom check rejects classes that do not extend BaseRequest.
                return (Class<? extends BaseRequest>) Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                return null;
            }
        }

        return null;
    }

    public DateTimeValue getStartDate() {
        DateTimeValue exactDate = null;

        // The start date combines the journey date with the reference stop's arrival time. An
        // arrival time of -1 gives null.
        if (journey != null && referenceStop != null) {
            DateTimeValue date = journey.getStops().getDepDate();

            if (referenceStop.getArrivalTime() != -1 && date != null) {
                exactDate = date.withTime(referenceStop.getArrivalTime());
            }
        }

        return exactDate;
    }

    public DateTimeValue getEndDate() {
        DateTimeValue exactDate = null;

        if (journey != null && referenceStop != null) {
            DateTimeValue date = journey.getStops().getDepDate();

            // The end date uses the reference stop's departure time instead. A departure time of
            // -1 gives null.
            if (referenceStop.getDepartureTime() != -1 && date != null) {
                exactDate = date.withTime(referenceStop.getDepartureTime());
            }
        }

        return exactDate;
    }

    /**
     * @return reference journey data
     */
    public String getJourneyData() {
        String journeyData = null;

        if (journey != null && journey.getHandle() != null) {
            journeyData = journey.getHandle().getData();
        }

        return journeyData;
    }

    /**
     * @return name of journey, may be null if no journey is set
     */
    public String getJourneyName() {
        String journeyName = null;

        if (journey != null) {
            journeyName = journey.getProduct().getName();
        }

        return journeyName;
    }

    /**
     * @return true, if all Locations of this request are favorable
     */
    public boolean isAllFavorable() {
        // Returns true for an empty location map. Each location is checked through
        // getMainMastOrThis().
        for (Location l : getLocations().values()) {
            if (!l.getMainMastOrThis().isFavorable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check whether an option is available. This means that it is defined and valid according to a possible constraint
     * option.
     *
     * @param option The option key
     * @return <code>true</code> if the option is defined and its constraint option matches, <code>false</code> otherwise.
     */
    public boolean isOptionSet(String option) {
        // "Set" means the option is defined in the map and its constraint is met; a stored value
        // is not required.
        RequestOption requestOption = getOptionMap().get(option);
        return requestOption != null && checkConstraint(requestOption);
    }

    /**
     * Delete the chosen Journey from the Object.
     */
    public void clearJourney() {
        journey = null;
        referenceStop = null;
    }

    public void removeOption(String optionId) {
        options.remove(optionId);
    }

    /**
     * Reset the products String.
     */
    public void clearProducts() {
        products = "";
    }

    /**
     * Compress the requests contents into one String without any flags. Used for comparing the object.
     *
     * @return A human readable as well as parseable String.
     */
    public final String serialize2() {
        // Flags 0 give the full serialization that equals and hashCode compare.
        return serializeWithFlags(0);
    }

    public RequestOptionMap getOptionMap() {
        return new RequestOptionMap();
    }

    /**
     * Serialize the request using the given flag bits: 0x1 keeps only the time of day of the request time, 0x3 omits
     * the request time, 0x4 omits the departure flag, 0x20 omits the products, 0x80 serializes the locations without
     * coordinates, 0x100 omits the start location and 0x200 serializes the locations only.
     */
    public String serializeWithFlags(int flags) {
        StringBuilder serializedParameters = new StringBuilder();

        // The version is always written first, because deserialize and handleLegacyOption branch
        // on it.
        serializedParameters.append("version=").append(5).append("\n");

        Map<String, Location> locations = getLocationsFlags(flags);
        for (Map.Entry<String, Location> entry : locations.entrySet()) {
            // Locations are written even with 0x200, which only suppresses everything below.
            final String locStr = entry.getValue().serialize((flags & 0x80) != 0);
            serializedParameters.append(entry.getKey()).append("=").append(locStr).append("\n");
        }

        if ((flags & 0x200) != 512) {
            // Both bits 0x1 and 0x2 must be set to drop the time, and 0x2 alone changes nothing.
            // 0x1 alone keeps only the UTC minute of day, dropping seconds. For example,
            // 90,061,000 ms is minute 1501, 1501 % 1440 = 61, and it is written as 3,660,000.
            if ((flags & 3) != 3) {
                DateTimeValue date = requestTime;
                long timeMillis = 0;
                // A null time writes no requestTime line at all.
                if (date != null) {
                    timeMillis = date.toEpochMillis();
                    if ((flags & 1) != 0)
                        timeMillis = 60000 * (timeMillis / 60000 % 1440);
                    serializedParameters.append("requestTime=").append(timeMillis).append("\n");
                }
            }

            if ((flags & 4) == 0) {
                appendBoolean(serializedParameters, "bdepart", departure);
            }

            if ((flags & 0x20) == 0) {
                if (products != null) {
                    // A products string equal to the default set is written empty, so it
                    // serializes, compares and hashes the same as having no products.
                    int defaultProdBitmask = getProductSetInt();
                    String productsParam = products;
                    if (products.equals(TalnolorProductsUtils.getProductSetAsString(defaultProdBitmask))) {
                        productsParam = "";
                    }
                    appendParam(serializedParameters, "productsField", productsParam);
                }
            }

            // Journey and reference stop are written only as a pair, and deserialize restores them
            // only when both are present.
            if (journey != null && referenceStop != null) {
                serializedParameters.append("journey=").append(TalnolorJson.journeyToJson(journey)).append("\n");
                serializedParameters.append("referenceStop=").append(TalnolorJson.stopToJson(referenceStop)).append("\n");
            }

            serializeOptions(serializedParameters);
        }

        return serializedParameters.toString();
    }

    /**
     * The TreeMap sorts output by option ID, which keeps the string deterministic for equals and
     * hashCode.
     */
    public final void serializeOptions(StringBuilder serializedParameters) {
        // Create the TreeMap containing all the actual options
        Map<String, Object> cleanOptions = new TreeMap<>(options);

        // Remove all constrained options whose constraints are not fulfilled.
        for (String s : getOptionMap().getConstrainedOptions()) {
            if (!isOptionSet(s))
                cleanOptions.remove(s);
        }

        // Set all persist-default options that are not set
        for (String s : getOptionMap().getPersistDefaultOptions()) {
            // This pass runs after the constraint removal. An option that is both constrained and
            // persist-default is therefore written with its default even when its constraint
            // fails.
            if (!cleanOptions.containsKey(s)) {
                cleanOptions.put(s, getOptionMap().get(s).getDefaultValue());
            }
        }

        for (Map.Entry<String, Object> entry : cleanOptions.entrySet()) {
            // The type prefix must match what parseOptions reads back: Integer as I, Boolean as B,
            // anything else as S. S values are restored as a String.
            char type = (entry.getValue() instanceof Integer) ? 'I' :
                    (entry.getValue() instanceof Boolean) ? 'B' : 'S';

            serializedParameters.append(type).append('>').append(entry.getKey()).append("=").append(entry.getValue())
                    .append("\n");
        }
    }

    /**
     * Sets / removes a the request time of the search request.
     *
     * @param date The search time
     */
    public void setRequestTime(DateTimeValue date, boolean safeDate) {
        // Null stays null when safeDate is true, or when REQUEST_NOW_SETS_NOW_MODE is at its
        // default of true.
        if (date == null && !safeDate && !ConfigAccessor.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            requestTime = new DateTimeValue();
        }
        else {
            requestTime = date;
        }
    }

    /**
     * Assign a new reference journey to the search request.
     */
    public void setJourney(Journey2 journey) {
        this.journey = journey;
    }

    /**
     * Assign a new journey and a reference stop to the search request.
     *
     * @param journey The reference journey
     * @param referenceStop The reference stop
     */
    public void setJourneyWithReferenceStop(Journey2 journey, Stop2 referenceStop) {
        this.journey = journey;
        this.referenceStop = referenceStop;
    }

    /**
     * Assign a new journey and a reference stop to the search request using the first stop of the journey as reference.
     */
    public void setJourneyWithStart(Journey2 journey) {
        this.journey = journey;
        referenceStop = journey.getStops().get(0);
    }

    /**
     * Override all values in the locations hashMap by the values found in the submitted hashMap.
     *
     * @param hashtable The hashMap to be taken as a substitution source.
     */
    public void setLocations(Map<String, Location> hashtable) {
        // Only the startLocation key is read. A missing key leaves the start unchanged.
        if (hashtable.containsKey("startLocation"))
            setStartLocation(hashtable.get("startLocation"));
    }

    /**
     * Set the option defined by its ID to the given value. If the option does not exist or if the value is not valid
     * for the option, nothing happens.
     *
     * @param optionId The optionId.
     * @param value The value to set the option to.
     */
    public <T> void setOption(String optionId, T value) {
        setOptionInternal(optionId, value, true);
    }

    public final <T> void setOptionInternal(String optionId, T value, boolean withTriggers) {
        RequestOption option = getOptionMap().get(optionId);

        // Unknown IDs and values failing checkValue are dropped without error. A value equal to
        // the current effective value, including the default, changes nothing and fires no
        // triggers.
        if (option == null || !option.checkValue(value)) {
            // Silently return here
        }
        else if (value.equals(getOptionValue(optionId))) {
            // Since the value did not change, ignore this operation.
        }
        else {
            // If a default value is defined, and the new value equals the default, remove the entry from the options
            if (option.getDefaultValue() != null && option.getDefaultValue().equals(value)) {
                // Values equal to the default are not stored, so options only holds deviations and
                // serialization stays canonical. getOptionValue still reports the default.
                options.remove(optionId);
            }
            else {
                options.put(optionId, value);
            }

            // Triggers fire only on an actual change.
            if (withTriggers) {
                triggerOptions(optionId);
            }
        }
    }

    public <T> void setOptionSilently(String optionId, T value) {
        setOptionInternal(optionId, value, false);
    }

    /**
     * Triggers all options whose trigger-value matches the actual value of the given optionId and sets the trigger
     * options to their specified trigger target.
     *
     * @param optionId The option the currently set value of which should be checked and its corresponding set of trigger
     * rules to be considered.
     */
    public final void triggerOptions(String optionId) {
        // Trigger options are not defined for nonset options, so ignore them,
        // no matter which value they might have.
        if (!isOptionSet(optionId)) {
            return;
        }

        // Get the option definition
        RequestOption option = getOptionMap().get(optionId);
        // Get the actual value of the given option
        Object value = getOptionValue(optionId);

        if (option != null && option.getTrigger() != null) {
            // Scan through the trigger-list of the given option...
            for (RequestOptionTrigger entry : (List<RequestOptionTrigger>) option.getTrigger()) {
                // ... and if the trigger-value matches the actual value, set the option specified in option/value.
                if (entry.getTriggerValue().equals(value)) {
                    String targetOption = entry.getOption();
                    Object targetValue = entry.getValue();

                    // The target is set only when its constraint holds and its value differs.
                    // setOption then fires the target's own triggers, so rules cascade until no
                    // value changes.
                    if (isOptionSet(targetOption) && !targetValue.equals(getOptionValue(targetOption))) {
                        setOption(targetOption, targetValue);
                    }
                }
            }
        }
    }

    public void setProducts(String products) {
        // Null or empty input is ignored; use clearProducts to reset.
        if (products != null && !products.isEmpty()) {
            this.products = products;
        }
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    @Override
    public void setDeparture(boolean departure) {
        this.departure = departure;
    }

    @Override
    public boolean isDeparture() {
        return departure;
    }

    public void appendInt(StringBuilder serializedParameters, String key, int value) {
        appendParam(serializedParameters, key, Integer.toString(value));
    }

    public void appendParam(StringBuilder serializedParameters, String key, String value) {
        if (value != null) {
            serializedParameters.append(key).append("=").append(value).append("\n");
        }
    }

    public void appendBoolean(StringBuilder serializedParameters, String key, boolean value) {
        appendParam(serializedParameters, key, value ? "1" : "0");
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both derive from the flag-0 serialization, so they stay consistent
        // with each other.
        return o instanceof BaseRequest && serialize2().equals(((BaseRequest) o).serialize2());
    }

    /**
     * Compare both requests by their serialization with the given flags.
     */
    public boolean equalsFor(Object o, int flags) {
        return o instanceof BaseRequest && serializeWithFlags(flags).equals(((BaseRequest) o).serializeWithFlags(flags));
    }

    /**
     * Get the request time / date.
     */
    @Override
    public DateTimeValue getDate() {
        return requestTime;
    }

    @Override
    public void setDate(DateTimeValue date) {
        setRequestTime(date, false);
    }

    @Override
    public int hashCode() {
        return hashCodeFor(0);
    }

    public final void parseOptions(Map<String, String> paramMap) {
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String optkey = entry.getKey();
            // Every key loses its first two characters before the prefix check. Only S>, I> and B>
            // keys become options; keys such as version or startLocation are skipped.
            String key = entry.getKey().substring(2);
            String val = entry.getValue();

            // Legacy mappings are tried first. Options are restored silently so that triggers do
            // not overwrite other restored values.
            if (!handleLegacyOption(optkey, val, getVersion(paramMap))) {
                if (optkey.startsWith("S>")) {
                    setOptionSilently(key, val);
                }
                else if (optkey.startsWith("I>")) {
                    // A malformed I> value throws NumberFormatException. A B> value other than
                    // "true" reads as false.
                    setOptionSilently(key, Integer.parseInt(val));
                }
                else if (optkey.startsWith("B>")) {
                    setOptionSilently(key, Boolean.parseBoolean(val));
                }
            }
        }
    }

    public final boolean handleLegacyOption(String key, String value, int version) {
        // Up to version 3, the boolean stored under bicycleCarriageNoWalk is restored into
        // bicycleCarriage.
        if (version <= 3 && "B>bicycleCarriageNoWalk".equals(key)) {
            setOptionSilently("bicycleCarriage", Boolean.parseBoolean(value));
            return true;
        }
        return false;
    }

    /**
     * Deserialize the map and restore the properties.
     *
     * @param map The key-value map of the serialized request.
     */
    public void deserialize(Map<String, String> map) {
        // A null or empty startLocation keeps the current start.
        if (map.get("startLocation") != null && !"".equals(map.get("startLocation"))) {
            startLocation = Location.deserialize(map.get("startLocation"));
        }
        if (map.get("bdepart") != null) {
            // Only 1 means departure; any other number sets arrival.
            departure = Integer.parseInt(map.get("bdepart")) == 1;
        }
        if (map.get("requestTime") != null) {
            this.requestTime = new DateTimeValue();
            long timeMillis = Long.parseLong(map.get("requestTime"));
            // For version 4 and older, the value is shifted by the offset getOffsetMillisAt
            // reports for it. For example, an offset of 3,600,000 turns 7,200,000 into 3,600,000.
            if (getVersion(map) <= 4) {
                timeMillis -= requestTime.getOffsetMillisAt(timeMillis);
            }
            this.requestTime.setTimeMillis(timeMillis);
        }
        if (map.get("productsField") != null) {
            try {
                // The value is parsed only to check that it is binary. An empty or non-binary
                // string, or a value of 2^31 and above, keeps the current products.
                Integer.parseInt(map.get("productsField"), 2);
                this.products = map.get("productsField");
            }
            catch (Throwable ignored) {
            }
        }
        if (map.get("journey") != null && map.get("referenceStop") != null) {
            this.journey = TalnolorJson.parseJourney(map.get("journey"));
            this.referenceStop = TalnolorJson.parseStop(map.get("referenceStop"));
        }

        // Options are restored last, after the other fields are in place.
        parseOptions(map);
    }

    /**
     * Calculate the objects hashcode according to its serialized version as String.
     *
     * @param flags The serialization flags.
     * @return The hashCode as Integer.
     */
    public int hashCodeFor(int flags) {
        return serializeWithFlags(flags).hashCode();
    }

    /**
     * @return Reversed Product-Bitmask used by productsField
     */
    public abstract ProductFilter getProductFilter();

    public int getProductSetInt() {
        ProductFilter productFilter = getProductFilter();
        return ProductFilterKt.getProductMask(productFilter);
    }

    /**
     * Get the value currently set for this option. Require generic type and cast accordingly. Constrained options that
     * are not set are treated as unset options. In each case of failure, null is returned.
     *
     * @param optionId The option key
     * @return An Object-Object of Type T
     */
    public <T> T getOption(String optionId) {
        return getOptionInternal(optionId, false);
    }

    public <T> T getOptionValue(String optionId) {
        return getOptionInternal(optionId, true);
    }

    /**
     * @param optionId The option key
     * @param withDefault Whether the default value of the option should be used on empty value.
     * @return Either the set value of the option (if withDefault is false) or the value or the default (if withDefault is true)
     */
    public final <T> T getOptionInternal(String optionId, boolean withDefault) {
        RequestOption option = getOptionMap().get(optionId);

        // An unmet constraint hides the option entirely, so this returns null even when a value is
        // stored.
        if (option == null || !checkConstraint(option)) {
            return null;
        }

        T value = (T) options.get(optionId);
        if (value == null && withDefault) {
            value = (T) option.getDefaultValue();
        }

        return value;
    }

    public final boolean checkConstraint(RequestOption<?> option) {
        RequestOptionConstraint constraint = option.getConstraint();
        if (constraint == null) {
            // No constraint set, just return true.
            return true;
        }

        // The constraint option is resolved with its default and its own constraint, so
        // constraints chain. An unmet upstream constraint makes this check fail too.
        Object constraintValue = getOptionValue(constraint.getOption());
        if (constraintValue == null) {
            // If constraint value is null, then the constraint is definitely not met.
            return false;
        }

        return constraintValue.equals(constraint.getValue());
    }

    /**
     * Get the option very specifically for the options of type boolean. Otherwise false is returned.
     *
     * @param option The option id the value of which should be checked.
     * @return The booleans value.
     */
    public boolean isOptionTrue(String option) {
        Boolean value = getOptionValue(option);
        // Unset, unknown and constrained-away options all read as false.
        return value != null && value;
    }

    public String getProductsString() {
        if (products == null || products.isEmpty()) {
            return TalnolorProductsUtils.getProductSetAsString(getProductSetInt());
        }
        return products;
    }

    /**
     * Get the reference journey.
     */
    public Journey2 getJourney() {
        return journey;
    }

    /**
     * Get the referenceStop stop.
     */
    public Stop2 getReferenceStop() {
        return referenceStop;
    }

    /**
     * Get the start Location.
     */
    public Location getStartLocation() {
        return startLocation;
    }

    public final Map<String, Location> getLocations() {
        return getLocationsFlags(0);
    }

    public Map<String, Location> getLocationsFlags(int flags) {
        // Insertion order is kept so locations serialize in a stable order.
        Map<String, Location> locations = new LinkedHashMap<>();

        if ((flags & 0x100) == 0 && startLocation != null) {
            locations.put("startLocation", getStartLocation());
        }

        return locations;
    }

    /**
     * Extract the version number from the map or return 0 if absent
     *
     * @param params the map that will be examined
     * @return the version number
     */
    public int getVersion(Map<String, String> params) {
        int version = 0;
        if (params.get("version") != null) {
            // An absent version means 0, which counts as legacy for both version checks. A
            // non-numeric value throws NumberFormatException.
            version = Integer.parseInt(params.get("version"));
        }
        return version;
    }
}
