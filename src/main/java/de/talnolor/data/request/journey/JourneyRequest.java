/*
 * Carries the parameters of a journey search and turns them into, and back from, a flat string map
 * on top of BaseRequest. deserialize runs the base step first, then reads most numeric and filter
 * keys only when they are present. It always assigns the three flags and the uic, station and
 * train name strings. serializeWithFlags writes a type marker, then the base output, then this
 * class's keys under the same names deserialize reads. The journey and connection filters travel
 * as JSON through TalnolorJson. The product filter comes from the app configuration, not from any
 * field here.
 */
package de.talnolor.data.request.journey;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.Connection;
import de.talnolor.data.GeoRect;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey2;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.json.TalnolorJson;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.proguard.Keep;

import java.util.Map;

/**
 * Request parameters for a journey search
 */
public class JourneyRequest extends BaseRequest {

    /**
     * Restored only when all four corner keys are present; with any one missing, the previous
     * value stays.
     */
    public GeoRect boundingBox;
    public int interval;
    public int intervalStep;
    public int maxTrains;
    /**
     * Stays CALC_ONLY when the map has no zugposmode key; deserialize uses valueOf, so an unknown
     * name throws IllegalArgumentException.
     */
    public TalnolorDataTypes.ZugPosMode zugPosMode = TalnolorDataTypes.ZugPosMode.CALC_ONLY;
    public int radius;
    public String uicFilter;
    public boolean ignoreDate;
    public boolean ignoreTime;
    public Journey2 journeyFilter;
    public Connection connectionFilter;
    public String stationFilter;
    /**
     * When non-null, this replaces the base journey name in getJourneyName.
     */
    public String trainName;

    public boolean realtimeOnly;

    @Keep
	public JourneyRequest(Map<String, String> info) {
        deserialize(info);
    }

    public JourneyRequest() {
        super();
    }

    @Override
    public String getJourneyName() {
        // Falls back to the base name only when trainName is null.
        return trainName == null ? super.getJourneyName() : trainName;
    }

    @Override
    public void deserialize(Map<String, String> info) {
        super.deserialize(info);
        if (info.get("boundingBox.lon1") != null && info.get("boundingBox.lat1") != null && info.get("boundingBox.lon2") != null && info.get("boundingBox.lat2") != null) {
            // The argument order matches serializeWithFlags: lat1 is the lower latitude, lon1 the
            // left longitude, lat2 the upper latitude and lon2 the right longitude, so a round
            // trip rebuilds the same box. A non-numeric value throws NumberFormatException.
            boundingBox = new GeoRect(Integer.parseInt(info.get("boundingBox.lat1")),
                    Integer.parseInt(info.get("boundingBox.lon1")),
                    Integer.parseInt(info.get("boundingBox.lat2")),
                    Integer.parseInt(info.get("boundingBox.lon2")));
        }
        if (info.get("interval") != null) {
            interval = Integer.parseInt(info.get("interval"));
        }
        if (info.get("intervalStep") != null) {
            intervalStep = Integer.parseInt(info.get("intervalStep"));
        }
        if (info.get("maxTrains") != null) {
            maxTrains = Integer.parseInt(info.get("maxTrains"));
        }

        // Only the exact string "1" gives true; a missing key or any other value resets the flag
        // to false, even if it was set before.
        realtimeOnly = "1".equals(info.get("rtOnly"));
        if (info.get("zugposmode") != null) {
            zugPosMode = TalnolorDataTypes.ZugPosMode.valueOf(info.get("zugposmode"));
        }
        if (info.get("radius") != null) {
            radius = Integer.parseInt(info.get("radius"));
        }
        // Assigned even when the key is absent, so null replaces any earlier value; the same holds
        // for stationFilter and trainName below.
        uicFilter = info.get("uicFilter");
        ignoreDate = "1".equals(info.get("ignoreDate"));
        ignoreTime = "1".equals(info.get("ignoreTime"));
        if (info.get("journeyFiltered") != null) {
            // The value is parsed as JSON, the same form journeyToJson writes.
            journeyFilter = TalnolorJson.parseJourney(info.get("journeyFiltered"));
        }
        if (info.get("connectionFiltered") != null) {
            connectionFilter = TalnolorJson.parseConnection(info.get("connectionFiltered"));
        }
        stationFilter = info.get("stationFilter");
        trainName = info.get("trainName");
    }

    @Override
    public String serializeWithFlags(int flags) {
        StringBuilder str = new StringBuilder(2048);
        // The type marker is written before the base fields.
        appendInt(str, "type", 2);
        str.append(super.serializeWithFlags(flags));
        // All four corner keys are written together or not at all, which matches the all-four
        // check in deserialize.
        if (boundingBox != null) {
            appendInt(str, "boundingBox.lat1", boundingBox.getLowerLatitudeE6());
            appendInt(str, "boundingBox.lon1", boundingBox.getLeftLongitudeE6());
            appendInt(str, "boundingBox.lat2", boundingBox.getUpperLatitudeE6());
            appendInt(str, "boundingBox.lon2", boundingBox.getRightLongitudeE6());
        }
        // These ints are written even when zero, so after a round trip a key that was absent comes
        // back as an explicit 0.
        appendInt(str, "interval", interval);
        appendInt(str, "intervalStep", intervalStep);
        appendInt(str, "maxTrains", maxTrains);
        appendBoolean(str, "rtOnly", realtimeOnly);
        // Writes the enum constant name, which deserialize turns back into the constant with
        // valueOf.
        appendParam(str, "zugposmode", zugPosMode.name());
        appendInt(str, "radius", radius);
        appendParam(str, "uicFilter", uicFilter);
        appendBoolean(str, "ignoreDate", ignoreDate);
        appendBoolean(str, "ignoreTime", ignoreTime);
        // The filters are written only when set, so deserialize's null checks skip them and keep
        // their previous values.
        if (journeyFilter != null) {
            appendParam(str, "journeyFiltered", TalnolorJson.journeyToJson(journeyFilter));
        }
        if (connectionFilter != null) {
            appendParam(str, "connectionFiltered", TalnolorJson.connectionToJson(connectionFilter));
        }
        appendParam(str, "stationFilter", stationFilter);
        appendParam(str, "trainName", trainName);
        return str.toString();
    }

    
	/**
     * @return bounding box
     */
    public GeoRect getBoundingBox() {
        return boundingBox;
    }

    /**
     * @return connectionFilter
     */
    public Connection getConnectionFilter() {
        return connectionFilter;
    }

    /**
     * @return interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * @return intervalStep
     */
    public int getIntervalStep() {
        return intervalStep;
    }

    /**
     * @return journeyFilter
     */
    public Journey2 getJourneyFilter() {
        return journeyFilter;
    }

    /**
     * @return maxTrains
     */
    public int getMaxTrains() {
        return maxTrains;
    }

    /**
     * @return radius
     */
    public int getRadius() {
        return radius;
    }

    /**
     * @return filter station name
     */
    public String getStationFilter() {
        return stationFilter;
    }

    /**
     * @return uic filter
     */
    public String getUicFilter() {
        return uicFilter;
    }

    /**
     * @return zugPosMode
     */
    public TalnolorDataTypes.ZugPosMode getZugPosMode() {
        return zugPosMode;
    }

    /**
     * @return ignore date
     */
    public boolean isIgnoreDate() {
        return ignoreDate;
    }

    /**
     * @return ignore time
     */
    public boolean isIgnoreTime() {
        return ignoreTime;
    }

    /**
     * @param boundingBox bounding box
     */
    public void setBoundingBox(GeoRect boundingBox) {
        this.boundingBox = boundingBox;
    }

    /**
     * @param connectionFilter connection filter
     */
    public void setConnectionFilter(Connection connectionFilter) {
        this.connectionFilter = connectionFilter;
    }

    /**
     * @param ignoreDate ignore date
     */
    public void setIgnoreDate(boolean ignoreDate) {
        this.ignoreDate = ignoreDate;
    }

    /**
     * @param ignoreTime ignore time
     */
    public void setIgnoreTime(boolean ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    /**
     * @param interval interval
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * @param intervalStep interval step
     */
    public void setIntervalStep(int intervalStep) {
        this.intervalStep = intervalStep;
    }

    /**
     * @param journeyFilter journey filter
     */
    public void setJourneyFilter(Journey2 journeyFilter) {
        this.journeyFilter = journeyFilter;
    }

    /**
     * @param maxTrains max trains
     */
    public void setMaxTrains(int maxTrains) {
        this.maxTrains = maxTrains;
    }

    /**
     * @param stationFilter station filter
     */
    public void setStationFilter(String stationFilter) {
        this.stationFilter = stationFilter;
    }

    /**
     * @param trainName train name
     */
    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    @Override
    public ProductFilter getProductFilter() {
        // Ignores every field of this request and always returns the train search filter from the
        // shared ConfigAccessor instance.
        return ConfigAccessor.getInstance().getTrainSearchFilter();
    }

    /**
     * @param uicFilter uic filter
     */
    public void setUicFilter(String uicFilter) {
        this.uicFilter = uicFilter;
    }

    /**
     * @param zugPosMode zugpos mode
     */
    public void setZugPosMode(TalnolorDataTypes.ZugPosMode zugPosMode) {
        this.zugPosMode = zugPosMode;
    }

}
