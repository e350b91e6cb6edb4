/*
 * Holds the criteria for a journey search on top of the shared request parameters: a bounding box,
 * radius and result limit, UIC, journey, connection and station filters, and flags that make the
 * search ignore the date or the time. Services read these fields while building a request; the
 * kernel search, for instance, swaps in empty native values for an ignored date or time or a
 * missing UIC filter. Everything is plain mutable state with no validation, so callers set what
 * they need before starting a search.
 */
package de.talnolor.data.request.journey;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey2;
import de.talnolor.data.Location;
import de.talnolor.data.request.TalnolorRequestParams;

import java.util.Map;

public class TalnolorJourneyRequestParams extends TalnolorRequestParams {

    private int[] boundingBox;
    private int maxtrains;
    private int radius;
    private boolean dateIgnored;
    /**
     * CALC_ONLY is the value used when setZugposmode is never called.
     */
    private TalnolorDataTypes.ZugPosMode zugposmode = TalnolorDataTypes.ZugPosMode.CALC_ONLY;
    private String uicFilter;
    private Journey2 journeyFilter;
    private Connection connectionFilter;
    private String stationFilter;
    private boolean timeIgnored, onlyRT;

    private int interval, intervalStep;

    public TalnolorJourneyRequestParams() {
        super();
    }

    @Override
    public Map<String, Location> getLocations() {
        Map<String, Location> locations = super.getLocations();
        // The start location is added under the key "start" only when one is set; without it the
        // map holds just what the parent class supplies.
        if (getStart() != null) {
            locations.put("start", getStart());
        }

        return locations;
    }

    public void setBoundingBox(int leftdeg, int upperdeg, int width, int height) {
        // Stored in argument order, so setBoundingBox(5, 50, 2, 1) yields [5, 50, 2, 1]; the
        // getter hands back this same array and returns null until this is called.
        boundingBox = new int[]{leftdeg, upperdeg, width, height};
    }

    public int[] getBoundingBox() {

        return boundingBox;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getIntervalStep() {
        return intervalStep;
    }

    public void setIntervalStep(int intervalStep) {
        this.intervalStep = intervalStep;
    }

    public int getMaxTrains() {
        return maxtrains;
    }

    public void setMaxTrains(int maxTrains) {
        maxtrains = maxTrains;
    }

    public boolean isOnlyRT() {
        return onlyRT;
    }

    public void setOnlyRT(boolean onlyRT) {
        this.onlyRT = onlyRT;
    }

    public TalnolorDataTypes.ZugPosMode getZugposmode() {
        return zugposmode;
    }

    public void setZugposmode(TalnolorDataTypes.ZugPosMode zugposmode) {
        this.zugposmode = zugposmode;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getUICFilter() {
        return uicFilter;
    }

    public void setUICFilter(String filter) {
        this.uicFilter = filter;
    }

    public boolean isTimeIgnored() {
        return timeIgnored;
    }

    public void setIgnoreTime(boolean ignoreTime) {
        this.timeIgnored = ignoreTime;
    }

    public boolean isDateIgnore() {
        return dateIgnored;
    }

    public void setIgnoreDate(boolean ignoreDate) {
        this.dateIgnored = ignoreDate;
    }

    public void setJourneyFilter(Journey2 journey) {
        this.journeyFilter = journey;
    }

    public Journey2 getJourneyFiltered() {
        return journeyFilter;
    }

    public void setConnectionFilter(Connection connection) {
        this.connectionFilter = connection;
    }

    public Connection getConnectionFiltered() {
        return connectionFilter;
    }

    public void setStationFilter(String filter) {
        this.stationFilter = filter;
    }

    public String getStationFilter() {
        return stationFilter;
    }

    @Override
    public int getDefaultRequestProducts() {
        // Default products come from the app-wide SimpleConfig rather than from this object.
        return SimpleConfig.getInstance().getDefaultTrainSearchProducts();
    }
}
