package de.talnolor.data.request.stationtable;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.utils.ByteArrayTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request parameters for a station board (departures or arrivals at the start location), with the
 * directions to filter by, the mast board flag and the URL of a board read from a QR code.
 */
public class StationTableRequest extends BaseRequest {

    /**
     * Directions the board is filtered by; never null.
     */
    private Location[] possibleDestinations = new Location[0];

    /**
     * True for the board of the whole station (all masts), not only of the start location.
     */
    private boolean mastBoard;

    private String stationBoardUrl;

    public StationTableRequest() {
        super();
    }

    public StationTableRequest(Location location, DateTimeValue time, boolean departure) {
        super(location, time, departure);
    }

    /**
     * Copies by a serialize/parse round trip, so the copy holds what serializeWithFlags writes.
     */
    public StationTableRequest(StationTableRequest other) {
        this(ByteArrayTools.stringToMap(other.serialize2()));
    }

    public StationTableRequest(Map<String, String> params) {
        deserialize(params);
    }

    public Location[] getPossibleDestinations() {
        return possibleDestinations;
    }

    /**
     * Null clears the filter.
     */
    public void setPossibleDestinations(Location[] possibleDestinations) {
        this.possibleDestinations = possibleDestinations != null ? possibleDestinations : new Location[0];
    }

    public boolean isMastBoard() {
        return mastBoard;
    }

    public String getStationBoardUrl() {
        return stationBoardUrl;
    }

    public void setStationBoardUrl(String stationBoardUrl) {
        this.stationBoardUrl = stationBoardUrl;
    }

    @Override
    public ProductFilter getProductFilter() {
        return ConfigAccessor.getInstance().getStbFilter();
    }

    @Override
    public String serializeWithFlags(int flags) {
        StringBuilder b = new StringBuilder(1024);
        // The type marker is written before the base fields; getRequestClass reads 1 as a station
        // board.
        b.append("type=").append(1).append("\n");
        b.append(super.serializeWithFlags(flags));
        // Flag 512 suppresses the request-specific fields, as in the other requests.
        if ((flags & 0x200) == 0) {
            appendBoolean(b, "mastBoard", mastBoard);
            if (stationBoardUrl != null) {
                appendParam(b, "stboardurl", stationBoardUrl);
            }
        }
        return b.toString();
    }

    /**
     * The directions are written as locations "possibleDestinations.0", "possibleDestinations.1"
     * and so on, in order.
     */
    @Override
    public Map<String, Location> getLocationsFlags(int flags) {
        Map<String, Location> locations = super.getLocationsFlags(flags);
        for (int i = 0; i < possibleDestinations.length; i++) {
            if (possibleDestinations[i] != null) {
                locations.put("possibleDestinations." + i, possibleDestinations[i]);
            }
        }
        return locations;
    }

    @Override
    public void deserialize(Map<String, String> map) {
        super.deserialize(map);
        // Read in index order until the first missing index.
        List<Location> destinations = new ArrayList<>();
        while (map.get("possibleDestinations." + destinations.size()) != null) {
            destinations.add(Location.deserialize(map.get("possibleDestinations." + destinations.size())));
        }
        if (!destinations.isEmpty()) {
            possibleDestinations = destinations.toArray(new Location[0]);
        }
        if (map.get("mastBoard") != null) {
            mastBoard = Integer.parseInt(map.get("mastBoard")) == 1;
        }
        if (map.get("stboardurl") != null) {
            stationBoardUrl = map.get("stboardurl");
        }
    }
}
