package de.talnolor.android;

import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import de.talnolor.app.SimpleConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.maps.MapNavigationKt;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.planner.PlannerNavigator;
import de.talnolor.planner.TripPlannerConfiguration;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.utils.AppUtils;

import java.net.URLDecoder;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static de.talnolor.android.UriParserProvider.*;

/**
 * Base of the handlers of links that open the app: deep links of the app's own scheme
 * (DeepLinkHandler, the command is the host) and universal links (UniversalLinkHandler, the
 * command is in the parameters). Both read the same parameter names for locations, date, time
 * and options; this class turns them into the request and shows its screen on the activity's
 * ViewNavigation.
 */
public abstract class UniversalLinkBase {

    // The link parameter names and values are UriParserProvider's (imported statically).

    protected final ComponentActivity activity;
    protected final ViewNavigation viewNavigation;
    protected final Uri uri;

    protected UniversalLinkBase(ComponentActivity activity, ViewNavigation viewNavigation, Uri uri) {
        this.activity = activity;
        this.viewNavigation = viewNavigation;
        this.uri = uri;
    }

    /**
     * Links of the app's own scheme (haf_inter_app_scheme) are deep links; every other link is a
     * universal link.
     */
    public static UniversalLinkBase create(ComponentActivity activity, ViewNavigation viewNavigation, Uri uri) {
        String deepLinkScheme = activity.getString(R.string.haf_inter_app_scheme);
        if (deepLinkScheme.equals(uri.getScheme())) {
            return new DeepLinkHandler(activity, viewNavigation, uri);
        }
        return new UniversalLinkHandler(activity, viewNavigation, uri);
    }

    /**
     * @return true if the link was taken (a screen is shown or a request started for it)
     */
    public final boolean handle() {
        return handleUri();
    }

    public abstract boolean handleUri();

    /**
     * The parameter that holds the product bits; its name differs between the link kinds.
     */
    public abstract String getProductType();

    /**
     * All key=value parameters of the link's query. A parameter with an empty value is kept with
     * the value null; of a repeated name only the first value is kept.
     */
    public static HashMap<String, String> parseParams(Uri uri) {
        HashMap<String, String> result = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            result.put(name, TextUtils.isEmpty(value) ? null : value);
        }
        return result;
    }

    /**
     * Date as day.month.year (years below 100 count from 2000) and time as hours:minutes; a field
     * not given keeps the current value. Null when the link has neither date nor time.
     */
    public DateTimeValue parseDateTime(Map<String, String> params) {
        if (!params.containsKey(KEY_DATE) && !params.containsKey(KEY_TIME)) {
            return null;
        }
        DateTimeValue result = new DateTimeValue();
        if (params.get(KEY_DATE) != null) {
            String[] items = params.get(KEY_DATE).split("\\.");
            int year = Integer.parseInt(items[2]);
            if (year < 100) {
                year += 2000;
            }
            // DateTimeValue counts the months from 1, as the link does.
            result.setField(Calendar.YEAR, year);
            result.setField(Calendar.MONTH, Integer.parseInt(items[1]));
            result.setField(Calendar.DAY_OF_MONTH, Integer.parseInt(items[0]));
        }
        if (params.get(KEY_TIME) != null) {
            String[] items = params.get(KEY_TIME).split(":");
            result.setField(Calendar.HOUR_OF_DAY, Integer.parseInt(items[0]));
            result.setField(Calendar.MINUTE, Integer.parseInt(items[1]));
        }
        return result;
    }

    /**
     * A named location (type 1 station, 2 address with ADR=1, 3 poi with POI=1) wins over
     * coordinates (KOORD=1 with X and Y, type 4). Null when neither is given.
     */
    private Location parseLocation(Map<String, String> params, String keyName, String keyNumber, String keyAddress,
                                   String keyPoi, String keyCoordinates, String keyX, String keyY, String keyCoordName) {
        if (params.containsKey(keyName)) {
            int type = 1;
            if ("1".equals(params.get(keyAddress))) {
                type = 2;
            } else if ("1".equals(params.get(keyPoi))) {
                type = 3;
            }
            String name = params.get(keyName);
            return new Location.Builder(name == null ? "" : name, type)
                    .withStationNumberFromString(params.get(keyNumber))
                    .withToRefine(true)
                    .build();
        }
        if ("1".equals(params.get(keyCoordinates)) && params.get(keyX) != null && params.get(keyY) != null) {
            int x = Integer.parseInt(params.get(keyX));
            int y = Integer.parseInt(params.get(keyY));
            String name = params.get(keyCoordName);
            return new Location.Builder(name == null ? "" : name, 4)
                    .withCoordinates(y, x)
                    .build();
        }
        return null;
    }

    public Location getStartLocation(Map<String, String> params) {
        return parseLocation(params, KEY_START, KEY_START_SNR, KEY_START_ADR, KEY_START_POI, KEY_START_KOORD,
                KEY_START_X, KEY_START_Y, KEY_START_NAME);
    }

    public Location getDestinationLocation(Map<String, String> params) {
        return parseLocation(params, KEY_DEST, KEY_DEST_SNR, KEY_DEST_ADR, KEY_DEST_POI, KEY_DEST_KOORD,
                KEY_DEST_X, KEY_DEST_Y, KEY_DEST_NAME);
    }

    /**
     * A single V fills the first via; otherwise V1, V2, ... fill the vias in order, up to the
     * configured number of vias.
     */
    public Location[] getViaLocations(Map<String, String> params) {
        int maxVias = SimpleConfig.getInstance().getMaxVias();
        Location[] vias = new Location[maxVias];
        if (maxVias == 0) {
            return vias;
        }
        if (params.containsKey(KEY_VIA)) {
            vias[0] = new Location.Builder(String.valueOf(params.get(KEY_VIA))).withToRefine(true).build();
        } else {
            for (int i = 1; i <= maxVias && params.containsKey(KEY_VIA + i); i++) {
                vias[i - 1] = new Location.Builder(String.valueOf(params.get(KEY_VIA + i))).withToRefine(true).build();
            }
        }
        return vias;
    }

    /**
     * Opens the trip planner with the connection request of the link and starts its search.
     * Locations handed in win over those of the link. Runs the navigation on the UI thread, so it
     * may be called from a worker thread.
     */
    public boolean showResults(Map<String, String> params, Location start, Location destination, Location[] vias) {
        if (start == null) {
            start = getStartLocation(params);
        }
        if (destination == null) {
            destination = getDestinationLocation(params);
        }
        if (vias == null) {
            vias = getViaLocations(params);
        }

        DateTimeValue dateTime = parseDateTime(params);
        MyCalendar date = dateTime == null ? new MyCalendar() : new MyCalendar(new java.util.Date(dateTime.toEpochMillis()));
        TalnolorConnectionRequestParams request = new TalnolorConnectionRequestParams(start, destination, date);
        request.setDepart(!VALUE_TIME_ARR.equals(params.get(KEY_ARRDEP)));
        for (int i = 0; i < vias.length; i++) {
            request.setVia(i, vias[i]);
        }

        String products = params.get(getProductType());
        if (products != null) {
            // The product number as 14 characters of '0'/'1', least significant bit first.
            int bits = Integer.parseInt(products);
            StringBuilder productString = new StringBuilder(14);
            for (int i = 0; i < 14; i++) {
                productString.append(bits & 1);
                bits >>= 1;
            }
            request.setProducts(productString.toString());
        }

        if (params.get(KEY_JOURNEY_OPTIONS) != null) {
            int options = Integer.parseInt(params.get(KEY_JOURNEY_OPTIONS));
            request.setBicycleCarriageRequired((options & VALUE_JOURNEY_BIKE) != 0);
            request.setOption("directConnection", (options & VALUE_JOURNEY_DIRECT) != 0);
            request.setOption("wheelchair", (options & VALUE_JOURNEY_WHEELCHAIR) != 0);
            request.setOption("lowCost", (options & VALUE_JOURNEY_CHEAP) != 0);
        }
        if (params.get(KEY_CHANGETIME) != null) {
            request.setOption("minChangeTime", Integer.parseInt(params.get(KEY_CHANGETIME)));
        }

        int searchMode = 0;
        try {
            searchMode = Integer.parseInt(params.get(KEY_SEARCH_MODE));
        } catch (NumberFormatException e) {
            // no or an unknown mode keeps the online search
        }
        boolean offline = searchMode == VALUE_SEARCH_OFFLINE;
        if (offline) {
            request.setSearchMode(TalnolorDataTypes.SearchMode.OFFLINE_ONLY);
        }
        request.setSotRequest(searchMode == VALUE_SEARCH_SOT);

        openPlanner(request, offline);
        return true;
    }

    protected final void openPlanner(TalnolorConnectionRequestParams request, boolean offline) {
        TripPlannerConfiguration configuration = new TripPlannerConfiguration(null, true, offline);
        AppUtils.runOnUiThread(() -> new PlannerNavigator(viewNavigation).openWithRequest(request, configuration));
    }

    /**
     * The station of a station board link: the name in "input" with the station number in
     * "inputID". Null when the link names none.
     */
    public Location getStationLocation(Map<String, String> params) {
        if (!params.containsKey(KEY_STBOARD_INPUT)) {
            return null;
        }
        String name = params.get(KEY_STBOARD_INPUT);
        return new Location.Builder(name == null ? "" : name, 1)
                .withStationNumberFromString(params.get(KEY_STBOARD_INPUT_SNR))
                .withToRefine(true)
                .build();
    }

    /**
     * Whether the link needs a lookup over the network before its screen can be shown (a station
     * given by its id), so that it must be handled off the UI thread.
     */
    public boolean isAsync(Map<String, String> params) {
        return params.containsKey(KEY_STBOARD_INPUT_LID);
    }

    /**
     * Shows the station board of the link: departures unless boardType is "arr", at the link's
     * date and time or now.
     */
    public boolean handleParams(HashMap<String, String> params) {
        Location station = getStationLocation(params);
        DateTimeValue dateTime = parseDateTime(params);
        boolean departure = !VALUE_STBOARD_ARR.equals(params.get(KEY_STBOARD_TYPE));
        StationTableRequest request = new StationTableRequest(station, dateTime == null ? new DateTimeValue() : dateTime, departure);
        AppUtils.runOnUiThread(() -> viewNavigation.showScreen(
                LocationScreenFactory.createForRequest(null, request), StationTable.INSTANCE, 12));
        return true;
    }

    /**
     * Shows the map; with X and Y (and an optional NAME) it selects that point as a temporary
     * poi. False when the app has no map.
     */
    public boolean handleMap(HashMap<String, String> params) {
        MapViewModel map = MapNavigationKt.createMapViewModel(activity, viewNavigation);
        if (map == null) {
            return false;
        }
        if (params.get(KEY_MAP_X) != null && params.get(KEY_MAP_Y) != null) {
            int x = Integer.parseInt(params.get(KEY_MAP_X));
            int y = Integer.parseInt(params.get(KEY_MAP_Y));
            String name = params.containsKey(KEY_MAP_NAME) && params.get(KEY_MAP_NAME) != null
                    ? params.get(KEY_MAP_NAME) : activity.getString(R.string.haf_current_position);
            Location point = new Location.Builder(name, 3).withCoordinates(y, x).build();
            map.select(point, true);
        }
        return true;
    }

    /**
     * Rebuilds the connection request from the reconstruction key of the link ("vh", URL-encoded)
     * and opens the planner with it. The methods "recon" and "storageRecon" carry the key alike.
     */
    public boolean handleRecon(String method, HashMap<String, String> params) {
        String key = params.get(KEY_RECONSTRUCTION);
        if (key == null) {
            return false;
        }
        try {
            key = URLDecoder.decode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        openPlanner(TalnolorConnectionRequestParams.getRequestParamsFromReconstruction(key), false);
        return true;
    }

    /**
     * Opens a screen of the ticket shop (EOS) by its name: "tickets", "dashboard", "ticketlist",
     * "login", "personaldata" or "settings". False for another name or when the app has no shop.
     */
    public boolean showEosScreen(String name) {
        TicketEosConnector connector = TicketingManager.createProvider(TicketEosConnector.class);
        if (connector == null || name == null) {
            return false;
        }
        switch (name) {
            case "tickets":
                connector.showTicketsScreen(activity, TicketEosConnector.TICKETS_ALL);
                return true;
            case "dashboard":
                connector.showTicketsScreen(activity, TicketEosConnector.TICKETS_DASHBOARD);
                return true;
            case "ticketlist":
                connector.showTicketListScreen(activity, true);
                return true;
            case "login":
                connector.showLoginScreen(activity, true);
                return true;
            case "personaldata":
                connector.showPersonalDataScreen(activity, true);
                return true;
            case "settings":
                connector.showSettingsScreen(activity, true);
                return true;
            default:
                return false;
        }
    }
}
