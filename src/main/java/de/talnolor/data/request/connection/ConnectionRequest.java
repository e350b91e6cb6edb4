package de.talnolor.data.request.connection;

import android.text.TextUtils;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.TrainIdentifier;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.proguard.Keep;
import de.talnolor.utils.ByteArrayTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ConnectionRequest extends BaseRequest {

    /**
     * Read once when the class is initialised, so the configuration must be available by then and
     * later changes do not resize existing requests.
     */
    public static final int MAX_VIA_COUNT = ConfigAccessor.getInstance().getDefaultLevel();
    /**
     * Caps how many "prefS."/"prefT." entries are read back; with the default of 0 none are read.
     */
    public static final int MAX_PREFERRED_STATIONS = ConfigAccessor.getInstance().getInt("LOCATION_MAX_PREFERRED_STATIONS", 0);
    public Location[] viaLocations;
    public int[] viaDurations;
    public Location targetLocation;
    public String requestVariant;
    public String vnParameter;
    public boolean sotRequest;
    public Location[] antiViaLocations;
    public String requestId;
    public int period = 0;
    public int maxChanges = -1;
    public int minChanges = -1;
    public final List<String> definedFilters = new ArrayList<>();
    public String[] journeyFilterLines;
    public boolean journeyFilterLinesInclude = true;
    /**
     * Until a setter or deserialize replaces it, this is the immutable Collections.emptyList(), so
     * adding to it throws UnsupportedOperationException.
     */
    public List<Location> preferredStartLocations = Collections.emptyList();
    public List<Location> preferredTargetLocations = Collections.emptyList();
    public Boolean includeUnknown = null;
    public Boolean includeAlternatives = true;
    public static final String DEFAULT_REQUEST_VARIANT = "DEFAULT";
    public List<TrainIdentifier> pushJourneyFilters = null;
    public RequestMode mode = RequestMode.NORMAL;
    /** Set on the request that ConnectionRequestHolder rebuilds from stored state. */
    public boolean restored;

    /**
     * getViaCount() and getAntiViaCount() return these array lengths, so every index passed to the
     * via accessors must stay below them.
     */
    public ConnectionRequest(Location startLocation, Location targetLocation, DateTimeValue time, boolean isDepartureTime, int viaCount, int antiViaCount) {
        super(startLocation, time, isDepartureTime);
        this.targetLocation = targetLocation;
        viaLocations = new Location[viaCount];
        viaDurations = new int[viaCount];
        antiViaLocations = new Location[antiViaCount];
    }

    public ConnectionRequest(Location startLocation, Location targetLocation, DateTimeValue time) {
        this(startLocation, targetLocation, time, true);
    }

    public ConnectionRequest(Location startLocation, Location targetLocation, DateTimeValue time, boolean isDeparture) {
        this(startLocation, targetLocation, time, isDeparture, MAX_VIA_COUNT, ConfigAccessor.getInstance().getDefaultValue());
    }

    /**
     * The via count then follows vias.length, while viaDurations keeps its MAX_VIA_COUNT slots.
     */
    public ConnectionRequest(Location startLocation, Location targetLocation, Location[] vias, DateTimeValue time) {
        this(startLocation, targetLocation, time, true);
        viaLocations = vias;
    }

    public ConnectionRequest(ConnectionRequest other) {
        this(other, 0);
    }

    /**
     * Copies by a serialize/parse round trip, so the copy holds only what serializeWithFlags emits
     * for these flags.
     */
    public ConnectionRequest(ConnectionRequest other, int flags) {
        this(ByteArrayTools.stringToMap(other.serializeWithFlags(flags)));
    }

    @Keep
    public ConnectionRequest(Map<String, String> params) {
        deserialize(params);
    }

    /**
     * Creiert einen Connection Request anhand eines alten ConnectionRequests (serialize), welcher zur uebergebenen Connection
     */
    public static ConnectionRequest createFromRequest(ConnectionRequest req, Connection outCon) {
        // Starts from a full copy of req, then turns it into a SOT request keyed by the
        // connection's reconstruction key.
        ConnectionRequest newReq = parseTyped(ConnectionRequest.class, req.serialize2());
        newReq.setSotRequest(true);
        newReq.setVnParameter(outCon.getReconstructionKey());
        return newReq;
    }

    public static ConnectionRequest fromSerialized(String serialized) {
        // Start and target stay null; the whole serialized string becomes the vn parameter, and
        // only the start time is taken from it.
        ConnectionRequest request = new ConnectionRequest(null, null, parseStartTime(serialized));
        request.setVnParameter(serialized);
        return request;
    }

    public static DateTimeValue parseStartTime(String serialized) {
        // Takes the first '§'-separated token whose fourth '$' field has at least 12 characters;
        // returns null if no token qualifies.
        for (String st : ByteArrayTools.toArray(serialized, "" + '§')) {
            DateTimeValue rcnDate = new DateTimeValue();
            String[] subTokens = ByteArrayTools.toArray(st, "$");
            if (subTokens.length >= 4 && !TextUtils.isEmpty(subTokens[3]) && subTokens[3].length() >= 12) {
                // Characters after the twelfth are ignored. For example, "202403151430" gives year
                // 2024, day 15 and 14:30.
                String rcnDateStr = subTokens[3]; // YYYYMMDDhhmm
                try {
                    int year = Integer.parseInt(rcnDateStr.substring(0, 4));
                    int month = Integer.parseInt(rcnDateStr.substring(4, 6));
                    int day = Integer.parseInt(rcnDateStr.substring(6, 8));

                    int hour = Integer.parseInt(rcnDateStr.substring(8, 10));
                    int minute = Integer.parseInt(rcnDateStr.substring(10, 12));

                    rcnDate.setField(Calendar.YEAR, year);
                    rcnDate.setField(Calendar.MONTH, month);
                    rcnDate.setField(Calendar.DAY_OF_MONTH, day);

                    rcnDate.setField(Calendar.HOUR_OF_DAY, hour);
                    rcnDate.setField(Calendar.MINUTE, minute);
                } catch (NumberFormatException nfe) {
                    new StringBuilder().append("Unable to reconstruct starttime. Invalid timestamp: ").append(rcnDateStr);
                }
                // Also returned after a parse failure; fields set before the bad substring keep
                // their values and the rest stay as constructed.
                return rcnDate;
            }
        }
        return null;
    }

    public static ConnectionRequest fromRequestId(String requestId) {
        ConnectionRequest request = new ConnectionRequest(null, null, null);
        request.setRequestId(requestId);
        return request;
    }

    public boolean isSotRequest() {
        return sotRequest;
    }

    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    /**
     * Rearranges all Entries recalculating the internal compact form.
     */
    public void compactEntries() {
        // A single forward pass that moves each entry down to the lowest free slot, carrying
        // its duration along. For example, [null, null, A] becomes [A, null, null].
        for (int i = 0, n = 0; i < getViaCount(); i++) {
            if (viaLocations[i] != null) {
                if (i != n) {
                    viaLocations[n] = viaLocations[i];
                    viaLocations[i] = null;
                    viaDurations[n] = viaDurations[i];
                    viaDurations[i] = 0;
                }
                n++;
            }
        }
        for (int i = getAntiViaCount() - 1; i > 0; i--) {
            if (antiViaLocations[i] != null && antiViaLocations[i - 1] == null) {
                antiViaLocations[i - 1] = antiViaLocations[i];
                antiViaLocations[i] = null;
            }
        }
    }

    /**
     * Removes all anti vias
     */
    public void clearAntiVias() {
        for (int i = 0; i < getAntiViaCount(); i++) {
            antiViaLocations[i] = null;
        }
    }

    /**
     * Resets all filters and not only setting to null
     */
    public void resetJourneyFilterLines() {
        // Also restores include mode, so a later filter is not silently treated as an exclusion.
        journeyFilterLines = null;
        journeyFilterLinesInclude = true;
    }

    public void clearVias() {
        // Durations are zeroed too, so a via set later at the same index does not inherit a stale
        // stay.
        for (int i = 0; i < getViaCount(); i++) {
            viaLocations[i] = null;
            viaDurations[i] = 0;
        }
    }

    /**
     * Sets the given location as the new location for the specified anti via number. This
     * will override any previous information on this anti via number without warning.
     */
    public void setAntiViaLocation(int i, Location l) {
        antiViaLocations[i] = l;
    }

    @Override
    public void deserialize(Map<String, String> map) {
        super.deserialize(map);

        // Arrays are always reallocated at the configured sizes, whatever sizes a constructor used
        // before; keys with higher indices are ignored.
        viaLocations = new Location[MAX_VIA_COUNT];
        viaDurations = new int[MAX_VIA_COUNT];
        antiViaLocations = new Location[ConfigAccessor.getInstance().getDefaultValue()];

        // An empty string is treated like a missing key.
        if (map.get("targetLocation") != null && !"".equals(map.get("targetLocation"))) {
            targetLocation = Location.deserialize(map.get("targetLocation"));
        }

        for (int i = 0; i < viaLocations.length; i++) {
            if (map.containsKey("viaLocation." + i) && !"".equals(map.get("viaLocation." + i))) {
                viaLocations[i] = Location.deserialize(map.get("viaLocation." + i));
            }
            if (map.containsKey("viaDuration." + i)) {
                // Throws NumberFormatException if the value is not an integer.
                viaDurations[i] = Integer.parseInt(map.get("viaDuration." + i));
            }
        }
        for (int i = 0; i < antiViaLocations.length; i++) {
            if (map.containsKey("antiViaLocation." + i) && !"".equals(map.get("antiViaLocation." + i))) {
                antiViaLocations[i] = Location.deserialize(map.get("antiViaLocation." + i));
            }
        }

        preferredStartLocations = new ArrayList<>();
        for (String s : collectPrefixed(map, "prefS.", MAX_PREFERRED_STATIONS)) {
            preferredStartLocations.add(Location.deserialize(s));
        }
        preferredTargetLocations = new ArrayList<>();
        for (String s : collectPrefixed(map, "prefT.", MAX_PREFERRED_STATIONS)) {
            preferredTargetLocations.add(Location.deserialize(s));
        }

        // Load defined filters
        int i = 0;
        while (map.containsKey("definedFilter." + i)) {
            definedFilters.add(map.get("definedFilter." + i));
            i++;
        }

        if (map.get("requestVariant") != null) {
            requestVariant = map.get("requestVariant");
            // Maps older than version 3 store "DEFAULT" where newer ones store no variant, so it
            // is mapped back to null.
            if (DEFAULT_REQUEST_VARIANT.equals(requestVariant) && getVersion(map) < 3) {
                requestVariant = null;
            }
        }

        // Only ever switches the flag on; any other value leaves it as it was.
        if (map.get("sotrequest") != null && Integer.parseInt(map.get("sotrequest")) == 1) {
            sotRequest = true;
        }
        // Negative values are ignored and the current period is kept.
        if (map.get("period") != null && Integer.parseInt(map.get("period")) >= 0) {
            period = Integer.parseInt(map.get("period"));
        }
        vnParameter = map.get("vnparameter");

        if (map.get("journeyFilterLinesInclude") != null) {
            // Any value other than "1" means exclude; a missing key keeps the current mode.
            journeyFilterLinesInclude = "1".equals(map.get("journeyFilterLinesInclude"));
        }

        if (map.get("journeyFilterLines") != null) {
            journeyFilterLines = ByteArrayTools.toArray(map.get("journeyFilterLines"), ",");
        }

        if (map.get("pushJourneyFilters") != null) {
            pushJourneyFilters = new ArrayList<>();
            String[] stringTrains =
                    ByteArrayTools.toArray(map.get("pushJourneyFilters"), ",");
            for (String s : stringTrains) {
                pushJourneyFilters.add(TrainIdentifier.parse(s));
            }
        }
    }

    /**
     * Sets the value of INCLUDE_UNKNOWN for the request
     */
    public void setIncludeUnknown(Boolean includeUnknown) {
        this.includeUnknown = includeUnknown;
    }

    /**
     * Sets the value of INCLUDE_ALTERNATIVES for the request
     */
    public void setIncludeAlternatives(Boolean includeAlternatives) {
        this.includeAlternatives = includeAlternatives;
    }

    /**
     * Sets the line filter for this request
     */
    public void setJourneyFilterLines(String[] journeyFilterLines) {
        this.journeyFilterLines = journeyFilterLines;
    }

    /**
     * Enables and disables the currently set journey filter lines<br>
     * takes the values including or excluding
     */
    public void setJourneyFilterLinesInclude(boolean journeyFilterLinesInclude) {
        this.journeyFilterLinesInclude = journeyFilterLinesInclude;
    }

    /**
     * Setter fuer minChanges<br>
     * Mindeste Anzahl an Umstiegen
     *
     * @param count mindeste Anzahl an Umstiegen
     */
    public void setMinChanges(int count) {
        minChanges = count;
    }

    /**
     * Setter fuer die maximale Anzahl an Umstiegen
     */
    public void setMaxChanges(int count) {
        maxChanges = count;
    }

    /**
     * Setter für den period Paramater.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Creates the string representation of this request according to the flags.
     *
     * @param flags the flags which influence the serialization of this object
     * @return the serialized string represenation
     */
    @Override
    public String serializeWithFlags(int flags) {
        StringBuilder b = new StringBuilder(2048);
        // The type marker is written before the base fields.
        b.append("type=").append(0).append("\n");
        b.append(super.serializeWithFlags(flags));

        // Flag 0x10 drops via durations here and, in getLocationsFlags, the via and anti-via
        // locations with them. Durations are written only for occupied slots.
        if ((flags & 0x10) == 0) {
            for (int i = 0; i < viaLocations.length; i++) {
                if (viaLocations[i] != null) {
                    b.append("viaDuration.").append(i).append("=").append(viaDurations[i]).append("\n");
                }
            }
        }

        // Flag 512 suppresses this whole block of connection-specific fields.
        if (isFlagMissing(flags, 512)) {
            for (int i = 0; i < definedFilters.size(); i++) {
                if (definedFilters.get(i) != null) {
                    b.append("definedFilter.").append(i).append("=").append(definedFilters.get(i)).append("\n");
                }
            }

            if ((flags & 0x40) == 0) {
                // An empty variant is not written, so it comes back as null.
                if (requestVariant != null && !requestVariant.equals("")) {
                    b.append("requestVariant=").append(requestVariant).append("\n");
                }
            }

            if (isFlagMissing(flags, 4096)) {
                b.append("sotrequest=").append(sotRequest ? "1" : "0").append("\n");
            }
            // Flag 2048 suppresses both the period and the push journey filters below.
            if (isFlagMissing(flags, 2048)) {
                b.append("period=").append(period).append("\n");
            }
            if ((flags & 8) == 0 && vnParameter != null) {
                b.append("vnparameter=").append(getVnParameter()).append("\n");
            }

            // Always written inside this block, even when no lines are set.
            b.append("journeyFilterLinesInclude=").append(journeyFilterLinesInclude ? "1" : "0").append("\n");

            if (journeyFilterLines != null) {
                b.append("journeyFilterLines=").append(ByteArrayTools.toString(journeyFilterLines, ",")).append("\n");
            }

            if (isFlagMissing(flags, 2048)) {
                if (pushJourneyFilters != null && pushJourneyFilters.size() > 0) {
                    String[] filters = new String[pushJourneyFilters.size()];
                    for (int i = 0; i < pushJourneyFilters.size(); i++) {
                        filters[i] = pushJourneyFilters.get(i).toString();
                    }
                    b.append("pushJourneyFilters=").append(ByteArrayTools.toString(filters, ",")).append("\n");
                }
            }
        }

        return b.toString();
    }

    /**
     * Sets the list of preferred start locations
     *
     * @param locations a list of preferred start locations
     */
    public void setPreferredStartLocations(List<Location> locations) {
        preferredStartLocations = locations;
    }

    /**
     * Sets the list of preferred target locations
     *
     * @param locations a list of preferred target locations
     */
    public void setPreferredTargetLocations(List<Location> locations) {
        preferredTargetLocations = locations;
    }

    public void setPushJourneyFilters(List<TrainIdentifier> pushJourneyFilters) {
        this.pushJourneyFilters = pushJourneyFilters;
    }

    public void setMode(RequestMode mode) {
        this.mode = mode;
    }

    /**
     * Sets the variant of the request.
     */
    public void setRequestVariant(String requestVariant) {
        this.requestVariant = requestVariant;
    }

    public void setSotRequest(boolean sotRequest) {
        this.sotRequest = sotRequest;
    }

    /**
     * Sets the vn parameter of this request, e.g. the reconstruction key of a connection.
     *
     * @param id the value of the vn parameter
     */
    @SuppressWarnings("JavadocReference")
    public void setVnParameter(String id) {
        vnParameter = id;
    }

    /**
     * Sets the location which marks the ending
     */
    public void setTargetLocation(Location loc) {
        targetLocation = loc;
    }

    @Override
    public void setLocations(Map<String, Location> map) {
        super.setLocations(map);
        if (map.containsKey("targetLocation")) {
            setTargetLocation(map.get("targetLocation"));
        }
        for (int i = 0; i < viaLocations.length; i++) {
            if (map.containsKey("viaLocation." + i)) {
                setViaLocation(i, map.get("viaLocation." + i));
            }
        }
        for (int i = 0; i < antiViaLocations.length; i++) {
            if (map.containsKey("antiViaLocation." + i)) {
                setAntiViaLocation(i, map.get("antiViaLocation." + i));
            }
        }

        // Both lists are replaced even when the map has no "prefS."/"prefT." keys, leaving them
        // empty.
        int max = MAX_PREFERRED_STATIONS;
        setPreferredStartLocations(collectPrefixed(map, "prefS.", max));
        setPreferredTargetLocations(collectPrefixed(map, "prefT.", max));
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Sets the given location as the new location for the specified via number. This
     * will override any previous information on this via number without warning.
     */
    public void setViaLocation(int i, Location l) {
        viaLocations[i] = l;
    }

    /**
     * Sets the given duration as the new duration for the specified via number. This
     * will override any previous information on this via number without warning.
     */
    public void setViaDuration(int i, int duration) {
        viaDurations[i] = duration;
    }

    /**
     * Sets the given locations as Via Locations<br>
     * If there are less than supported, the rest of the Array is set to null<br>
     * if more, only the first parts are set
     */
    public void setViaLocations(Location[] locations) {
        // Requires viaLocations to have at least MAX_VIA_COUNT slots; extra locations are dropped,
        // and durations are left untouched.
        for (int i = 0; i < MAX_VIA_COUNT; i++) {
            if (i < locations.length) {
                viaLocations[i] = locations[i];
            } else {
                viaLocations[i] = null;
            }
        }
    }

    /**
     * True if any bit of tag is absent from flags. For example, flags 0x210 and tag 512 give
     * false.
     */
    public final boolean isFlagMissing(int flags, int tag) {
        return (flags & tag) != tag;
    }

    /**
     * Tauscht Start und Ziel
     */
    public void reverse() {
        Location l = getStartLocation();
        setStartLocation(getTargetLocation());
        setTargetLocation(l);

        int dr;
        // The whole array, including empty slots, is reversed, so leading gaps can appear;
        // compactEntries below moves entries down again. For example, [A, null, null] becomes
        // [null, null, A] and then [A, null, null].
        for (int i = 0, ii = getViaCount() - 1; i < ii; i++, ii--) {
            l = viaLocations[i];
            viaLocations[i] = viaLocations[ii];
            viaLocations[ii] = l;

            dr = viaDurations[i];
            viaDurations[i] = viaDurations[ii];
            viaDurations[ii] = dr;
        }

        for (int i = 0, ii = getAntiViaCount() - 1; i < ii; i++, ii--) {
            l = antiViaLocations[i];
            antiViaLocations[i] = antiViaLocations[ii];
            antiViaLocations[ii] = l;
        }

        // The lists are exchanged by reference, not copied.
        List<Location> lll = preferredStartLocations;
        preferredStartLocations = preferredTargetLocations;
        preferredTargetLocations = lll;
        compactEntries();
    }

    public Location getAntiViaLocation(int via) {
        return antiViaLocations[via];
    }

    public String[] getJourneyFilterLines() {
        return journeyFilterLines;
    }

    public final <T> List<T> collectPrefixed(Map<String, T> map, String prefix, int max) {
        List<T> result = new ArrayList<>();
        // Stops at max or at the first missing index, so a gap ends the list. For example, keys
        // "prefS.0" and "prefS.2" with max 5 yield one entry.
        for (int i = 0; i < max && map.containsKey(prefix + i); i++) {
            result.add(map.get(prefix + i));
        }
        return result;
    }

    /**
     * Returns the number of anti vias that can be specified.
     *
     * @return the number of anti vias
     */
    public int getAntiViaCount() {
        return antiViaLocations.length;
    }

    /**
     * Returns the number of vias that can be specified.
     *
     * @return the number of vias
     */
    public int getViaCount() {
        return viaLocations.length;
    }

    /**
     * Getter fuer minChanges<br>
     * Mindeste Anzahl an Umstiegen
     *
     * @return mindeste Anzahl an Umstiegen
     */
    public int getMinChanges() {
        return minChanges;
    }

    /**
     * Getter fuer die maximale Anzahl an Umstiegen
     *
     * @return maximale Anzahl an Umstiegen
     */
    public int getMaxChanges() {
        return maxChanges;
    }

    /**
     * Gibt den period Paramater zurueck.
     */
    public int getPeriod() {
        return period;
    }

    /**
     * Returns a list of the preferred start locations
     * @return a list of the preferred start locations
     */
    public List<Location> getPreferredStartLocations() {
        return preferredStartLocations;
    }

    /**
     * Returns a list of the preferred target locations
     * @return a list of the preferred target locations
     */
    public List<Location> getPreferredTargetLocations() {
        return preferredTargetLocations;
    }

    @Override
    public RequestOptionMap getOptionMap() {
        return ConfigAccessor.getInstance().getRequestOptions();
    }

    public List<TrainIdentifier> getPushJourneyFilters() {
        return pushJourneyFilters;
    }

    public RequestMode getMode() {
        return mode;
    }

    @Override
    public Map<String, Location> getLocationsFlags(int flags) {
        Map<String, Location> locations = super.getLocationsFlags(flags);
        if ((flags & 0x100) == 0 && targetLocation != null) {
            locations.put("targetLocation", getTargetLocation());
        }
        if ((flags & 0x10) == 0) {
            for (int i = 0; i < viaLocations.length; i++) {
                if (viaLocations[i] != null) {
                    locations.put("viaLocation." + i, viaLocations[i]);
                }
            }
            for (int i = 0; i < antiViaLocations.length; i++) {
                if (antiViaLocations[i] != null) {
                    locations.put("antiViaLocation." + i, antiViaLocations[i]);
                }
            }
        }
        // Flag 0x100 omits the target and 0x2000 the preferred stations. Preferred stations are
        // written without a limit but read back capped at MAX_PREFERRED_STATIONS.
        if ((flags & 0x2000) == 0) {
            for (int i = 0; i < preferredStartLocations.size(); i++) {
                locations.put("prefS." + i, preferredStartLocations.get(i));
            }
            for (int i = 0; i < preferredTargetLocations.size(); i++) {
                locations.put("prefT." + i, preferredTargetLocations.get(i));
            }
        }
        return locations;
    }

    /**
     * Gets the variant of the request.
     */
    public String getRequestVariant() {
        return requestVariant;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns the location which marks the ending.
     */
    public Location getTargetLocation() {
        return targetLocation;
    }

    /**
     * @return true when start and target are set and neither they nor a via still has to be
     * refined
     */
    public boolean areLocationsResolved() {
        if (getStartLocation() == null || targetLocation == null
                || getStartLocation().isToRefine() || targetLocation.isToRefine()) {
            return false;
        }
        for (Location via : viaLocations) {
            if (via != null && via.isToRefine()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the vn parameter of this request.
     */
    @SuppressWarnings("JavadocReference")
    public String getVnParameter() {
        return vnParameter;
    }

    /**
     * Returns the location which marks the requested via.
     * If there are no other entries,
     * this will be <tt>null</tt>.
     *
     * @param via the via to return
     */
    public Location getViaLocation(int via) {
        return viaLocations[via];
    }

    @Override
    public ProductFilter getProductFilter() {
        return ConfigAccessor.getInstance().getTripSearchFilter();
    }

    /**
     * Returns the duration for the specified via number. Will
     * return 0 if this via entry has not set a duration.
     *
     * @param via the via number for which the duration should be returned
     * @return the duration of the via
     */
    public int getViaDuration(int via) {
        return viaDurations[via];
    }

    /**
     * Returns a list of all requested vias.
     * Entries of the array may be
     * <tt>null</tt>, if not all possible vias are set.
     *
     * @return the list of vias.
     */
    public Location[] getViaLocations() {
        // Returns the internal array, so writes to it change this request.
        return viaLocations;
    }

    /**
     * Gets the value of INCLUDE_UNKNOWN of the request
     */
    public Boolean getIncludeUnknown() {
        return includeUnknown;
    }

    /**
     * Gets the value of INCLUDE_ALTERNATIVES of the request
     */
    public Boolean getIncludeAlternatives() {
        return includeAlternatives;
    }

    /**
     * get Include or Exclude from the JourneyFilterLines
     */
    public boolean isJourneyFilterLinesInclude() {
        return journeyFilterLinesInclude;
    }

    public enum RequestMode {
        NORMAL, INTERVAL_PUSH;

        public static RequestMode[] getAll() {
            // Returns a new array on every call.
            return new RequestMode[]{NORMAL, INTERVAL_PUSH};
        }
    }
}
