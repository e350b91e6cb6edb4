package de.talnolor.data.request.connection;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushJourneyFilter;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.utils.ByteArrayTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Container class containing all information to request a list of connections
 *
 */
@SuppressWarnings("JavaDoc")
public class TalnolorConnectionRequestParams extends TalnolorRequestParams {

    /**
     * Static type identifier. Represents the type of the get request. Used for serialisation
     */
    public static final int TYPE_ID = 0;

    /**
     * Identifier of the default request variant
     */
    public static final String DEFAULT_REQUEST = "DEFAULT";

    private Location target;
    private Location[] viaLocations;
    private int[] viaDurations;
    private Location[] antiViaLocations;
    private String requestVariant = DEFAULT_REQUEST;
    private String checksum;
    private int period = 0;
    private int numberConnectionsForward = -1;
    private int numberConnectionsBack = -1;
    private boolean sotRequest;
    private List<String> definedFilters = new ArrayList<>();
    private String vhConnectionParameter;
    private boolean vhNachFahrplan = true;
    private Boolean getPasslist = null;
    private Boolean getPolyline = null;
    private boolean partialRefreshAllowed = false;
    private boolean journeyFilterLinesInclude = true;
    private String[] journeyFilterLines;
    private List<PushJourneyFilter> pushJourneyFilters = null;
    private REQUEST_TYPE requestType = REQUEST_TYPE.NORMAL;
    private JOURNEY_TYPE firstOrLastJourneyType;

    /**
     * Creates a request with the given start and target and the given date for departure or arrival.
     *
     * @param start        Connection start location
     * @param target       Connection target location
     * @param beginCal     Date for departure or arrival
     * @param useDefaults  Option indicates that default request products should be
     *                     used if none are set in TalnolorConnectionRequestParams instance.
     * @param maxViaCount     The max amount of vias
     * @param maxAntiViaCount The max amount of antivias
     */
    public TalnolorConnectionRequestParams(Location start, Location target, MyCalendar beginCal, boolean useDefaults,
                                        int maxViaCount, int maxAntiViaCount) {
        super(start, beginCal, useDefaults);

        this.target = target;
        this.viaLocations = new Location[maxViaCount];
        this.viaDurations = new int[maxViaCount];
        this.antiViaLocations = new Location[maxAntiViaCount];
    }

    /**
     * Used if a TalnolorConnectionRequestParams must be reconstructed from a string.
     * Multiple constraints as with the other constructor.
     *
     * @param source map initializing the instance values.
     * @see TalnolorConnectionRequestParams#initFromMap(Map)
     */
    public TalnolorConnectionRequestParams(Map<String, String> source) {
        initFromMap(source);
    }

    /**
     * Creates a request with the given start and target and the given date for departure or arrival.
     *
     * @param start   Connection start location
     * @param target  Connection target location
     * @param beginCal Date for departure or arrival
     */
    public TalnolorConnectionRequestParams(Location start, Location target, MyCalendar beginCal) {
        this(start, target, beginCal, true);
    }

    /**
     * Creates a request with the given start, target, via locations and the given date for departure or arrival.
     *
     * @param start   Connection start location
     * @param target  Connection target location
     * @param vias     Vias of the connection
     * @param beginCal Date for departure or arrival
     */
    public TalnolorConnectionRequestParams(Location start, Location target, Location[] vias, MyCalendar beginCal) {
        this(start, target, beginCal, true);
        this.viaLocations = vias;
    }

    /**
     * Creates a request with the given start and target and the given date for departure or arrival.
     *
     * @param start    Connection start location
     * @param target   Connection target location
     * @param beginCal Date for departure or arrival
     * @param useDefaults
     * @see TalnolorConnectionRequestParams#TalnolorConnectionRequestParams(Location, Location, MyCalendar, boolean, int,
     * int)
     */
    public TalnolorConnectionRequestParams(Location start, Location target, MyCalendar beginCal, boolean useDefaults) {
        this(start, target, beginCal, useDefaults,
                SimpleConfig.getInstance().getMaxVias(),
                SimpleConfig.getInstance().getMaxAntiVias());
    }

    /**
     * Copy constructor
     *
     * @param source TalnolorConnectionRequestParams from which to copy
     */
    public TalnolorConnectionRequestParams(@NonNull TalnolorConnectionRequestParams source) {
        this(source, 0);
    }

    public TalnolorConnectionRequestParams(TalnolorConnectionRequestParams source, int options) {
        // Copies by writing the source to text and parsing it back, with the options bits deciding
        // what is dropped. numberConnectionsForward/Back, getPasslist, getPolyline, requestType
        // and firstOrLastJourneyType are never serialized, so the copy has their defaults.
        this(ByteArrayTools.stringToMap(source.serialize(options)));
    }

    /* (non-Javadoc)
     * @see de.talnolor.data.request.TalnolorRequestParams#initFromMap(java.util.Map)
     */
    @Override
    public void initFromMap(Map<String, String> source) {
        super.initFromMap(source);
        // Slot arrays are sized from the current configuration, not from the map. Indexed entries
        // at or beyond the configured maximum are silently dropped.
        this.viaLocations = new Location[SimpleConfig.getInstance().getMaxVias()];
        this.viaDurations = new int[SimpleConfig.getInstance().getMaxVias()];
        this.antiViaLocations = new Location[SimpleConfig.getInstance().getMaxAntiVias()];

        if (source.get("targetLocationName") != null
                && !"".equals(source.get("targetLocationName"))) {
            this.target = Location.deserialize(source.get("targetLocation"));
        }

        // The legacy single-via key fills slot 0 only; when it is present, all indexed via and
        // viaDuration keys are ignored.
        if (source.get("viaLocation") != null) {  // older format with a single via
            this.viaLocations[0] = Location.deserialize(source.get("viaLocation"));
        } else {
            for (int i = 0; i < this.viaLocations.length; i++) {
                // A via is restored only when its name is non-empty; its duration is still read.
                // Integer.valueOf throws NumberFormatException on a non-numeric duration.
                if (source.containsKey("viaLocation." + i)
                        && !"".equals(source.get("viaLocationName." + i))) {
                    this.viaLocations[i] = Location.deserialize(source.get("viaLocation." + i));
                }
                if (source.containsKey("viaDuration." + i)) {
                    this.viaDurations[i] = Integer.valueOf(source.get("viaDuration." + i));
                }
            }
        }
        for (int i = 0; i < this.antiViaLocations.length; i++) {
            if (source.containsKey("antiViaLocation." + i)
                    && !"".equals(source.get("antiViaLocationName." + i))) {
                this.antiViaLocations[i] = Location.deserialize(source.get("antiViaLocation." + i));
            }
        }
        // Reads consecutive indices from 0 and stops at the first missing one, so filters after a
        // gap are not read.
        for (int i = 0; source.containsKey("definedFilter." + i); i++) {
            this.definedFilters.add(source.get("definedFilter." + i));
        }

        if (source.get("requestVariant") != null) {
            this.requestVariant = source.get("requestVariant");
        }
        // Integer.parseInt throws NumberFormatException on any non-numeric value for these keys,
        // aborting the whole initialisation.
        if (source.get("sotrequest") != null && Integer.parseInt(source.get("sotrequest")) == 1) {
            this.sotRequest = true;
        }
        if (source.get("checksum") != null) {
            this.checksum = source.get("checksum");
        }
        // A negative period is ignored and the default 0 is kept.
        if (source.get("period") != null && Integer.parseInt(source.get("period")) >= 0) {
            this.period = Integer.parseInt(source.get("period"));
        }

        this.vhConnectionParameter = source.get("vnparameter");
        // An absent key yields false, although the field default is true; a map without this key
        // always ends up false.
        if (source.get("bvnnachfahrplan") != null && Integer.parseInt(source.get("bvnnachfahrplan")) != 0) {
            this.vhNachFahrplan = true;
        } else {
            this.vhNachFahrplan = false;
        }
        if (source.get("allowPartialRefresh") != null) {
            this.partialRefreshAllowed = "1".equals(source.get("allowPartialRefresh"));
        }

        if (source.get("journeyFilterLinesInclude") != null) {
            this.journeyFilterLinesInclude = "1".equals(source.get("journeyFilterLinesInclude"));
        }
        if (source.get("journeyFilterLines") != null) {
            // Lines are joined with "," on write, so a line name containing a comma would be split
            // on read.
            journeyFilterLines = ByteArrayTools.toArray(source.get("journeyFilterLines"), ",");
        }
        if (source.get("pushJourneyFilters") != null) {
            pushJourneyFilters = new ArrayList<>();
            // Each filter must survive toString and fromString and contain no comma, since the
            // list is joined and split on ",".
            String str_filters[] = ByteArrayTools.toArray(source.get("pushJourneyFilters"), ",");
            for (String filter : str_filters) {
                pushJourneyFilters.add(PushJourneyFilter.fromString(filter));
            }
        }
    }

    /* (non-Javadoc)
     * @see de.talnolor.data.request.TalnolorRequestParams#deserializeVersion1(java.util.Map)
     */
    @SuppressWarnings("deprecation")
    @Override
    public void deserializeVersion1(Map<String, String> map) {
        super.deserializeVersion1(map);

        // convert connection request options from old format
        if (map.get("minchangetime") != null && Integer.parseInt(map.get("minchangetime")) > 0) {
            // Old numeric settings are converted only when positive (or non-negative where ">= 0"
            // is used). Zero or negative leaves the option untouched.
            this.setOption("minChangeTime", Integer.parseInt(map.get("minchangetime")));
        }
        if (map.get("supplchangetime") != null && Integer.parseInt(map.get("supplchangetime")) > 0) {
            this.setOption("additionalChangeTime", Integer.parseInt(map.get("supplchangetime")));
        }
        if (map.get("changespeed") != null && Integer.parseInt(map.get("changespeed")) > 0) {
            this.setOption("changeSpeed", Integer.parseInt(map.get("changespeed")));
        }
        if (map.get("directconnection") != null && Integer.parseInt(map.get("directconnection")) == 1) {
            this.setOption("directConnection", true);
        }
        if (map.get("maxchangecount") != null && Integer.parseInt(map.get("maxchangecount")) >= 0) {
            this.setOption("maxChangeCount", Integer.parseInt(map.get("maxchangecount")));
        }
        if (map.get("cheapconnection") != null && Integer.parseInt(map.get("cheapconnection")) == 1) {
            this.setOption("lowCost", true);
        }
        if (map.get("unsharpsearch") != null && Integer.parseInt(map.get("unsharpsearch")) == 1) {
            this.setOption("unsharpSearch", true);
        }
        if (map.get("carMode") != null) {
            // The stored number is an index into the option's value list, resolved by
            // setEnumOption.
            this.setEnumOption("carMode", Integer.parseInt(map.get("carMode")));
        }
        if (map.get("carMaxCarPath") != null) {
            this.setOption("carMaxPath", Integer.parseInt(map.get("carMaxCarPath")));
        }
        if (map.get("carSpeed") != null) {
            this.setEnumOption("carSpeed", Integer.parseInt(map.get("carSpeed")));
        }
        if (map.get("carUseMotorway") != null) {
            // Meaning is inverted: "1" for use motorway becomes false for avoid motorways; any
            // other value becomes true.
            this.setOption("carAvoidMotorways", !"1".equals(map.get("carUseMotorway")));
        }
        if (map.get("disableElevator") != null) {
            this.setOption("disableElevator", "1".equals(map.get("disableElevator")));
        }
        if (map.get("disableEscalator") != null) {
            this.setOption("disableEscalator", "1".equals(map.get("disableEscalator")));
        }
        if (map.get("disableStairs") != null) {
            this.setOption("disableStairs", "1".equals(map.get("disableStairs")));
        }
        if (map.get("maxfootpath") != null && Integer.parseInt(map.get("maxfootpath")) >= 0) {
            // The old single footpath limit is applied both to the plain and to the continuous
            // maximum.
            this.setOption("walkMaxPath", Integer.parseInt(map.get("maxfootpath")));
            this.setOption("walkMaxPathContinuous", Integer.parseInt(map.get("maxfootpath")));
        }
        if (map.get("speed") != null && Integer.parseInt(map.get("speed")) >= 0) {
            this.setEnumOption("walkSpeed", Integer.parseInt(map.get("speed")));
        }
        if (map.get("bikeSpeed") != null) {
            this.setEnumOption("bicycleSpeed", Integer.parseInt(map.get("bikeSpeed")));
        }
        if (map.get("maxbicyclepath") != null && Integer.parseInt(map.get("maxbicyclepath")) >= 0) {
            this.setOption("bicycleMaxPath", Integer.parseInt(map.get("maxbicyclepath")));
            this.setOption("bicycleMaxPathContinuous", Integer.parseInt(map.get("maxbicyclepath")));
        }
        if (map.get("bikeUseInfrastructure") != null) {
            this.setOption("bicycleUseInfrastructure", "1".equals(map.get("bikeUseInfrastructure")));
        }
        if (map.get("bikeDisableInclines") != null) {
            this.setOption("bicycleDisableInclines", "1".equals(map.get("bikeDisableInclines")));
        }
        if (map.get("preferKnownRoutes") != null) {
            this.setOption("preferKnownRoutes", "1".equals(map.get("preferKnownRoutes")));
        }
        if (map.get("indoor") != null) {
            this.setOption("indoor", "1".equals(map.get("indoor")));
        }
        if (map.get("ivConnectionOptions") != null) {
            // Entries are separated by the literal "$$" and have the form key:value. Entries
            // without a colon are skipped, and Boolean.valueOf yields true only for "true"
            // ignoring case.
            String[] options = map.get("ivConnectionOptions").split("\\$\\$");
            for (String option : options) {
                String[] cols = option.split(":");
                if (cols.length > 1) {
                    this.setOption(cols[0], Boolean.valueOf(cols[1]));
                }
            }
        }
    }

    /**
     * Maps a stored index to the option's value. Unknown keys are ignored; an index outside
     * 0..values-1 resets the option. The cast requires the option to be an
     * EnumerableRequestOption.
     */
    private void setEnumOption(String key, int val) {
        if (this.getAvailableOptions().get(key) == null) {
            return;
        }
        Object[] vals = ((EnumerableRequestOption) this.getAvailableOptions().get(key)).getValues();
        if (val >= 0 && val < vals.length) {
            this.setOption(key, vals[val]);
        } else {
            this.resetOption(key);
        }
    }

    /* (non-Javadoc)
     * @see de.talnolor.data.request.TalnolorRequestParams#serialize(int)
     */
    @Override
    public String serialize(int serializerOptions) {
        StringBuilder builder = new StringBuilder(2048);

        // The type line comes first, before the superclass fields, and identifies this params
        // type.
        builder.append("type=").append(TYPE_ID).append("\n");
        builder.append(super.serialize(serializerOptions));

        // omit target
        if ((serializerOptions & 0x100) == 0) {
            if (target != null) {
                builder.append("targetLocationName=").append(target.getName()).append("\n");
                if ((serializerOptions & 0x80) == 0) {
                    builder.append("targetLocation=").append(target.serialize()).append("\n");
                } else {
                    builder.append("targetLocation=").append(target.serialize(true)).append("\n");
                }
            }
        }

        // omit vias and antivias
        if ((serializerOptions & 0x10) == 0) {
            for (int i = 0; i < this.viaLocations.length; i++) {
                if (this.viaLocations != null &&
                        this.viaLocations[i] != null) {
                    builder.append("viaLocationName.").append(i).append("=").append(this.viaLocations[i].getName()).append("\n");
                    if ((serializerOptions & 0x80) == 0) {
                        builder.append("viaLocation.").append(i).append("=").append(this.viaLocations[i].serialize()).append("\n");
                    } else {
                        builder.append("viaLocation.").append(i).append("=").append(this.viaLocations[i].serialize(true)).append("\n");
                    }
                    // A duration is written only for an occupied via slot, so durations of empty
                    // slots are lost on a round trip.
                    builder.append("viaDuration.").append(i).append("=").append(this.viaDurations[i]).append("\n");
                }
            }
            for (int i = 0; i < this.antiViaLocations.length; i++) {
                if (this.antiViaLocations != null &&
                        this.antiViaLocations[i] != null) {
                    builder.append("antiViaLocationName.").append(i).append("=").append(this.antiViaLocations[i].getName()).append("\n");
                    if ((serializerOptions & 0x80) == 0) {
                        builder.append("antiViaLocation.").append(i).append("=").append(this.antiViaLocations[i].serialize()).append("\n");
                    } else {
                        builder.append("antiViaLocation.").append(i).append("=").append(this.antiViaLocations[i].serialize(true)).append("\n");
                    }
                }
            }
        }

        // skipped when only basic information is requested
        if ((serializerOptions & 0x26f) != 0x26f) {

            for (int i = 0; i < definedFilters.size(); i++) {
                if (definedFilters.get(i) != null) {
                    // Null entries are skipped but keep their index, which leaves a gap in the
                    // numbering.
                    builder.append("definedFilter.").append(i).append("=").append(definedFilters.get(i)).append("\n");
                }
            }

            // omit request variant
            if ((serializerOptions & 0x40) == 0) {
                // An empty variant is not written; reading back then keeps DEFAULT_REQUEST.
                if (this.requestVariant != null && !this.requestVariant.equals("")) {
                    builder.append("requestVariant=").append(this.requestVariant).append("\n");
                }
            }

            builder.append("sotrequest=").append(this.sotRequest ? "1" : "0").append("\n");

            if (checksum != null) {
                builder.append("checksum=").append(checksum).append("\n");
            }

            builder.append("period=").append(period).append("\n");

            // omit vh connection parameters
            if ((serializerOptions & 8) == 0) {
                if (vhConnectionParameter != null) {
                    builder.append("vnparameter=").append(this.getVHConnectionParameter()).append("\n");
                }
                builder.append("bvnnachfahrplan=").append(this.vhNachFahrplan ? "1" : "0").append("\n");
            }
            builder.append("allowPartialRefresh=").append(this.partialRefreshAllowed ? "1" : "0").append("\n");

            builder.append("journeyFilterLinesInclude=").append(this.journeyFilterLinesInclude ? "1" : "0").append("\n");

            if (journeyFilterLines != null) {
                builder.append("journeyFilterLines=").append(ByteArrayTools.toString(journeyFilterLines, ",")).append("\n");
            }

            // An empty list is not written and reads back as null, not as an empty list.
            if (pushJourneyFilters != null && pushJourneyFilters.size() > 0) {
                String[] filters = new String[pushJourneyFilters.size()];
                for (int i = 0; i < pushJourneyFilters.size(); i++) {
                    filters[i] = pushJourneyFilters.get(i).toString();
                }
                builder.append("pushJourneyFilters=").append(ByteArrayTools.toString(filters,",")).append("\n");
            }
        }

        return builder.toString();
    }

    @Override
    public int getDefaultRequestProducts() {
        return SimpleConfig.getInstance().getDefaultConnectionRequestProducts();
    }

    /**
     * @param i The index of the wanted via point.
     * @return The via point at the given index.
     */
    public Location getVia(int i) {
        return viaLocations[i];
    }

    /**
     * Sets the via point at the given index.
     *
     * @param i The index of the via point.
     * @param via The wanted via point.
     */
    public void setVia(int i, Location via) {
        this.viaLocations[i] = via;
    }

    /**
     * Resets all via points.
     */
    public void resetVias() {
        // Iterates over the via array length; viaDurations must be at least as long.
        for (int i = 0; i < this.getMaxViaCount(); i++) {
            this.viaLocations[i] = null;
            this.viaDurations[i] = 0;
        }
    }

    public int getViaDuration(int i) {
        return viaDurations[i];
    }

    public void setViaDuration(int i, int duration) {
        viaDurations[i] = duration;
    }

    /**
     * @return The maximum amount of vias.
     */
    public int getMaxViaCount() {
        // The maximum is the array length, fixed by the constructor or initFromMap, or by whatever
        // array setViaLocations stored.
        return this.viaLocations.length;
    }

    /**
     * @param i The index of the wanted anti via point.
     * @return The anti via point at the given index.
     */
    public Location getAntiVia(int i) {
        return antiViaLocations[i];
    }

    /**
     * Sets the anti via point at the given index.
     *
     * @param i The index of the anti via point.
     * @param antiVia The wanted anti via point.
     */
    public void setAntiVia(int i, Location antiVia) {
        this.antiViaLocations[i] = antiVia;
    }

    /**
     * Resets all anti via points.
     */
    public void resetAntiVias() {
        for (int i = 0; i < this.getMaxAntiViaCount(); i++) {
            this.antiViaLocations[i] = null;
        }
    }

    public int getMaxAntiViaCount() {
        return this.antiViaLocations.length;
    }

    /**
     * @return the first or last journey type of this request
     */
    public JOURNEY_TYPE getFirstOrLastJourneyType() {
        return this.firstOrLastJourneyType;
    }

    void setFirstOrLastJourneyType(JOURNEY_TYPE firstOrLastJourney) {
        this.firstOrLastJourneyType = firstOrLastJourney;
    }

    /**
     * @return the checksum-flag of this request (previous request checksum)
     */
    public String getChecksum() {
        return this.checksum;
    }

    /**
     * Sets the checksum-flag of this request (previous request checksum)
     *
     * @param checksum the checksum of the journey
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * @return the identifier of the request variant.
     */
    public String getRequestVariant() {
        return this.requestVariant;
    }

    /**
     * Sets the request variant.
     *
     * @param request Identifier of the wanted request variant.
     */
    public void setRequestVariant(String request) {
        // Null is rejected; use DEFAULT_REQUEST for the standard variant.
        if (request == null) {
            throw new IllegalArgumentException("request must not be null. Try DEFAULT_REQUEST");
        } else {
            this.requestVariant = request;
        }
    }

    /**
     * @return the amount of further connections for request
     */
    public int getNumberConnectionsForward() {
        return this.numberConnectionsForward;
    }

    /**
     * Sets the amount of further connections for requests.
     *
     * @param numberForward Connection count.
     */
    public void setNumberConnectionsForward(int numberForward) {
        this.numberConnectionsForward = numberForward;
    }

    /**
     * @return the amount of back-connections for request
     */
    public int getNumberConnectionsBack() {
        return this.numberConnectionsBack;
    }

    /**
     * Sets the amount of back-connections for request.
     *
     * @param numberBack Back connection count.
     */
    public void setNumberConnectionsBack(int numberBack) {
        this.numberConnectionsBack = numberBack;
    }

    /**
     * @return the sot-flag of this request. true => request for alternative
     * connections
     */
    public boolean isSotRequest() {
        return this.sotRequest;
    }

    /**
     * Sets the sot-flag of this request. If true this requests alternative connections.
     *
     * @param sotrequest Flag
     */
    public void setSotRequest(boolean sotrequest) {
        this.sotRequest = sotrequest;
    }

    /**
     * @return the Target-Location of the conn
     */
    public Location getTarget() {
        return this.target;
    }

    /**
     * Set the target connection
     *
     * @param target the target
     */
    public void setTarget(Location target) {
        this.target = target;
    }

    public Location[] getViaLocations() {
        // Returns the internal array itself; writes to it change this request.
        return this.viaLocations;
    }

    /**
     * Sets the vias for this request.
     *
     * @param vias an array of via points
     */
    public void setViaLocations(Location[] vias) {
        this.viaLocations = vias;
    }

    /**
     * Checks whether vh nach fahrplan is used.
     *
     * @return True if so.
     */
    public boolean isVHNachFahrplan() {
        return this.vhNachFahrplan;
    }

    public boolean isJourneyFilterLinesInclude() {
        return journeyFilterLinesInclude;
    }

    /**
     * Sets whether the journeyFilterLines filter lines to include in the search or to exclude from it when looking for
     * journey results.
     *
     * @param journeyFilterLinesInclude True iff lines should be included. False iff lines should be excluded.
     */
    public void setJourneyFilterLinesInclude(boolean journeyFilterLinesInclude) {
        this.journeyFilterLinesInclude = journeyFilterLinesInclude;
    }

    /**
     * Returns line names to be included in or excluded from the search when looking for journey results.
     *
     * @return an array of line names.
     */
    public String[] getJourneyFilterLines() {
        return journeyFilterLines;
    }

    /**
     * Sets line names to be included in or excluded from the search when looking for journey results.
     *
     * @param journeyFilterLines An array of line names.
     */
    public void setJourneyFilterLines(String[] journeyFilterLines) {
        this.journeyFilterLines = journeyFilterLines;
    }

    /**
     * Resets which lines should be included or excluded from the search.
     */
    public void resetJourneyFilterLines() {
        journeyFilterLines = null;
        journeyFilterLinesInclude = true;
    }

    /**
     * Sets the necessary field for a get-next or get-prev request.
     */
    public void setVHConnectionParameter(String vnparameter, boolean isVHNachFahrplan) {
        // Both values are set together; vhNachFahrplan is read back from bvnnachfahrplan.
        this.vhNachFahrplan = isVHNachFahrplan;
        this.vhConnectionParameter = vnparameter;
    }

    public String getVHConnectionParameter() {
        return vhConnectionParameter;
    }

    /**
     * Tells if the P2W algorithm may be used with this request.
     * Other data objects use this information to decide to execute P2W for the request.
     *
     * @return True if P2W is allowed for this TalnolorConnectionRequestParams instance.
     */
    @Override
    public boolean isP2wAllowed() {
        // Any value returned for minChangeTime blocks P2W, whatever the number.
        if (getModifiedOption("minChangeTime") != null) {
            return false;
        }

        if (this.getOptionBool("directConnection")) {
            return false;
        }
        if (this.getOptionBool("lowCost")) {
            return false;
        }

        // A via in slot 0 alone does not block P2W; only an occupied slot 1 does, so a lone via
        // left in a later slot is not checked.
        if (viaLocations.length > 1 && this.getVia(1) != null) {
            return false;
        }

        // Any anti-via in slot 0 blocks P2W.
        if (antiViaLocations.length > 0 && this.getAntiVia(0) != null) {
            return false;
        }

        // Alternative (sot) requests never allow P2W; otherwise the superclass decides.
        return !this.isSotRequest() && super.isP2wAllowed();
    }

    @Override
    public Map<String, Location> getLocations() {

        Map<String, Location> r = super.getLocations();
        if (this.getTarget() != null) {
            r.put("target", this.getTarget());
        }
        // Keys carry the slot index, "via.0", "via.1" and so on, matching what setLocations reads
        // back.
        for (int i = 0; i < viaLocations.length; i++) {
            if (viaLocations[i] != null) {
                r.put("via." + i, viaLocations[i]);
            }
        }
        for (int i = 0; i < antiViaLocations.length; i++) {
            if (antiViaLocations[i] != null) {
                r.put("antiVia." + i, antiViaLocations[i]);
            }
        }
        return r;
    }

    @Override
    public void setLocations(Map<String, Location> locs) {
        super.setLocations(locs);

        if (locs.containsKey("target")) {
            this.setTarget(locs.get("target"));
        }

        // Only keys present in the map change a slot. A key mapped to null clears that slot; slots
        // beyond the array length are ignored.
        for (int i = 0; i < this.viaLocations.length; i++) {
            if (locs.containsKey("via." + i)) {
                this.setVia(i, locs.get("via." + i));
            }
        }

        for (int i = 0; i < this.antiViaLocations.length; i++) {
            if (locs.containsKey("antiVia." + i)) {
                this.setAntiVia(i, locs.get("antiVia." + i));
            }
        }
    }

    /**
     * Returns the connection request options from the configuration.
     */
    @NonNull
    @Override
    public RequestOptionMap getAvailableOptions() {
        return SimpleConfig.getInstance().getConnectionRequestOptions();
    }

    public static TalnolorConnectionRequestParams getRequestParamsFromReconstruction(String reconstructionKey) {
        // the key consists of parts separated by '§', each part consists of fields separated by '$'

        final String[] cons = ByteArrayTools.toArray(reconstructionKey, Character.toString('§'));
        // Capacity is twice the key length, enough for the rejoined parts and their separators
        // without regrowing.
        final StringBuilder builder = new StringBuilder(reconstructionKey.length() * 2);
        MyCalendar beginCal = null;
        for (String partCon : cons) {
            // the first part initializes beginCal, used to construct the TalnolorConnectionRequestParams in the end
            if (beginCal == null) { // beginCal is not set yet
                beginCal = new MyCalendar();
                final String[] conData = ByteArrayTools.toArray(partCon, "$");
                // field 3 holds the timestamp as yyyyMMddHHmm...

                if (conData.length >= 4 && !TextUtils.isEmpty(conData[3]) && conData[3].length() >= 12) {
                    final String sDate = conData[3];
                    try {
                        // Field 3 is read by position: characters 0-4 year, 4-6 month, 6-8 day,
                        // 8-10 hour, 10-12 minute. Anything after character 12 is ignored.
                        int year = Integer.parseInt(sDate.substring(0, 4));
                        int mon = Integer.parseInt(sDate.substring(4, 6));
                        int day = Integer.parseInt(sDate.substring(6, 8));
                        int hour = Integer.parseInt(sDate.substring(8, 10));
                        int min = Integer.parseInt(sDate.substring(10, 12));
                        beginCal.set(Calendar.YEAR, year);
                        // Calendar months are zero-based, so the two-digit month from the key is
                        // shifted down by one (month "01" becomes 0).
                        beginCal.set(Calendar.MONTH, mon - 1);
                        beginCal.set(Calendar.DAY_OF_MONTH, day);
                        beginCal.set(Calendar.HOUR_OF_DAY, hour);
                        beginCal.set(Calendar.MINUTE, min);
                    } catch (NumberFormatException e) {
                        Log.e("Recon", "Unable to reconstruct starttime. Invalid timestamp: " + sDate, e);
                    }
                }
            }

            // all parts are joined again and used as VHConnectionParameter
            builder.append(partCon).append(Character.toString('§'));
        }

        // Drops the '§' appended after the last part, so the parameter equals the parts joined by
        // '§'. It is empty when no part was found.
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }

        // Start and target stay null here; only the time and the reconstruction parameter carry
        // the search.
        TalnolorConnectionRequestParams params = new TalnolorConnectionRequestParams(null, null, beginCal);
        params.setVHConnectionParameter(builder.toString(), true);

        return params;
    }

    /**
     * Creates a TalnolorConnectionRequestParams for the alternatives search.
     *
     * @param src Params which are copied.
     * @param con Connection to get the alternatives from.
     * @return An TalnolorConnectionRequestParams with the correct search criterias (e.g. sorting).
     */
    public static TalnolorConnectionRequestParams getAlternativesSearchParams(TalnolorConnectionRequestParams src, Connection con) {
        // Copied by a serialize and deserialize round trip, so changes to the result do not reach
        // src. Only fields that serialize writes survive.
        TalnolorConnectionRequestParams result = deserialize(TalnolorConnectionRequestParams.class, src.serialize());
        result.setSotRequest(true);
        // setSotRequest(true) runs first, so the condition always takes its first branch:
        // vhNachFahrplan is true only when the connection id equals "MASTERCON-0".
        result.setVHConnectionParameter(con.getReconstructionKey(), result.isSotRequest() ? "MASTERCON-0".equals(con.getId()) : true);
        return result;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * @param getPasslist null forces the server to decide, otherwise set true/false manually
     */
    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean isGetPasslist() {
        return getPasslist;
    }

    /**
     * @param getPolyline whether polylines are requested, null if not set
     */
    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public Boolean isGetPolyline() {
        return getPolyline;
    }

    /**
     * @return partialRefreshAllowed
     */
    public boolean isPartialRefreshAllowed() {
        return this.partialRefreshAllowed;
    }

    /**
     * @param partialRefreshAllowed partialRefreshAllowed
     */
    public void setPartialRefreshAllowed(boolean partialRefreshAllowed) {
        this.partialRefreshAllowed = partialRefreshAllowed;
    }

    /**
     * Moves vias towards the front by closing gaps.
     */
    public void normalizeVias() {
        // Walks from the back, moving each entry one slot forward into an empty neighbour and
        // starting again from the back after each move until no gap is left. For
        // [null, null, A]: i=2 gives [null, A, null], i=1 gives [A, null, null]. Durations move
        // with their vias, and the vacated slot's duration is reset to 0.
        for (int i = getMaxViaCount() - 1; i > 0; i--) {
            if (this.viaLocations[i] != null && this.viaLocations[i - 1] == null) {
                this.viaLocations[i - 1] = this.viaLocations[i];
                this.viaLocations[i] = null;
                this.viaDurations[i - 1] = this.viaDurations[i];
                this.viaDurations[i] = 0;
                i = getMaxViaCount();
            }
        }
        for (int i = getMaxAntiViaCount() - 1; i > 0; i--) {
            if (this.antiViaLocations[i] != null && this.antiViaLocations[i - 1] == null) {
                this.antiViaLocations[i - 1] = this.antiViaLocations[i];
                this.antiViaLocations[i] = null;
            }
        }
    }

    /**
     * Swaps start and target and changes via order
     * Also normalizes the vias.
     */
    public void swapLocations() {
        Location loc = getStart();
        this.setStart(this.getTarget());
        this.setTarget(loc);

        // Reverses the whole array, empty slots included, so trailing empty slots move to the
        // front before normalizeVias runs. Durations are swapped in step so each stays paired with
        // its via.
        int viaA = 0, viaB = this.getMaxViaCount() - 1;
        while (viaA < viaB) {
            loc = viaLocations[viaA];
            viaLocations[viaA] = viaLocations[viaB];
            viaLocations[viaB] = loc;

            int du = viaDurations[viaA];
            viaDurations[viaA] = viaDurations[viaB];
            viaDurations[viaB] = du;

            viaA++;
            viaB--;
        }

        viaA = 0;
        viaB = this.getMaxAntiViaCount() - 1;
        while (viaA < viaB) {
            loc = antiViaLocations[viaA];
            antiViaLocations[viaA] = antiViaLocations[viaB];
            antiViaLocations[viaB] = loc;

            viaA++;
            viaB--;
        }
        normalizeVias();
    }

    public REQUEST_TYPE getRequestType() {
        return requestType;
    }

    public void setRequestType(REQUEST_TYPE requestType) {
        this.requestType = requestType;
    }

    public List<PushJourneyFilter> getPushJourneyFilters() {
        return pushJourneyFilters;
    }

    public void setPushJourneyFilters(List<PushJourneyFilter> pushJourneyFilters) {
        this.pushJourneyFilters = pushJourneyFilters;
    }

    /**
     * Represents the first journey or the last
     */
    public enum JOURNEY_TYPE {
        FIRST,
        LAST
    }

    public enum REQUEST_TYPE {
        NORMAL,
        INTERVAL_PUSH
    }
}
