/*
 * Turns the query parameters of an incoming Uri into request objects and opens the matching
 * screen: a trip-planner connection request, a station board, or the map. getParser picks one of
 * two subclasses by comparing the Uri scheme with the inter-app scheme resource, and the subclass
 * implements parse() and the product key. The helpers share one flat parameter map built by
 * getUriParams. getStartLocation, getDestinationLocation, getViaLocations and getTime feed
 * getConnectionRequest and showStationBoard. Screen changes are posted to the UI thread, while
 * error dialogs run there through the fallback runnables, with the caller waiting for them.
 */
package de.talnolor.android;

import android.app.Activity;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.request.StationTableRequestActions;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.MapNavigationKt;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.planner.PlannerNavigator;
import de.talnolor.planner.TripPlannerConfiguration;
import de.talnolor.proxy.location.LocationResultCallback;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * This class parses a given Uri into request params and leads these
 * params to be displayed inside a Screen.
 */
public abstract class UriParserProvider {

    public static final String HOST_IMPORT = "import";

    /**
     * Host names for the link kinds: connection query, station board, map and train search.
     */
    protected static final String HOST_CONNECTION = "query";
    protected static final String HOST_STBOARD = "stboard";
    protected static final String HOST_MAP = "map";
    protected static final String HOST_TRAINSEARCH = "trainsearch";

    /**
     * Tokens for splitting a raw query string of key=value pairs joined by "&".
     */
    protected static final String PARAM_SEPARATOR = "&";
    protected static final Pattern PARAM_EQUALS = Pattern.compile("=");


    /* Key names and accepted values used for uri query parameters */
    // location
    public static final String KEY_START = "S";
    /**
     * Start keys: S gives a name, SID its station number, and SADR or SPOI set to "1" choose
     * address or POI type. SKOORD set to "1" together with integer SX and SY gives a coordinate
     * start, with SNAME as an optional label.
     */
    protected static final String KEY_START_SNR = "SID";
    protected static final String KEY_START_KOORD = "SKOORD";
    protected static final String KEY_START_NAME = "SNAME";
    protected static final String KEY_START_ADR = "SADR";
    protected static final String KEY_START_POI = "SPOI";
    protected static final String KEY_START_X = "SX";
    protected static final String KEY_START_Y = "SY";
    /**
     * Destination keys mirror the start keys with a Z prefix and are read the same way by
     * getDestinationLocation.
     */
    protected static final String KEY_DEST = "Z";
    protected static final String KEY_DEST_SNR = "ZID";
    protected static final String KEY_DEST_KOORD = "ZKOORD";
    protected static final String KEY_DEST_NAME = "ZNAME";
    protected static final String KEY_DEST_ADR = "ZADR";
    protected static final String KEY_DEST_POI = "ZPOI";
    protected static final String KEY_DEST_X = "ZX";
    protected static final String KEY_DEST_Y = "ZY";
    /**
     * V gives a single via, while V1, V2 and so on give numbered vias, read by getViaLocations.
     */
    protected static final String KEY_VIA = "V";
    protected static final String KEY_VIA_ID = "VID";

    // date & time
    protected static final String KEY_DATE = "date";
    /**
     * getTime reads date as day.month.year and time as hour:minute. A timeSel of exactly "arrive"
     * makes a connection request an arrival request.
     */
    protected static final String KEY_TIME = "time";
    protected static final String KEY_ARRDEP = "timeSel";
    protected static final String VALUE_TIME_DEP = "depart";
    protected static final String VALUE_TIME_ARR = "arrive";
    /**
     * The presence of "start" marks a link whose search or board is opened as a reconstruction.
     */
    protected static final String KEY_BEGIN = "start";

    // journey options
    protected static final String KEY_JOURNEY_OPTIONS = "journeyOptions";
    protected static final String KEY_CHANGETIME = "minChangeTime";
    /**
     * Bits of the journeyOptions integer. For example, 5 sets the direct and wheelchair bits.
     */
    protected static final int VALUE_JOURNEY_DIRECT = 1; // bit 0
    protected static final int VALUE_JOURNEY_BIKE = 2; // bit 1
    protected static final int VALUE_JOURNEY_WHEELCHAIR = 4; // bit 2
    protected static final int VALUE_JOURNEY_CHEAP = 8; // bit 3

    // map options
    protected static final String KEY_MAP_X = "X";
    protected static final String KEY_MAP_Y = "Y";
    protected static final String KEY_MAP_NAME = "NAME";
    protected static final String VALUE_RECONSTRUCT_LOCATION = "loc";
    public static final String VALUE_RECONSTRUCT_CONNECTION = "conrec";
    protected static final String VALUE_RECONSTRUCT_CONNECTION_ARRIVAL = "arrival";

    // station board options
    protected static final String KEY_STBOARD_TYPE = "boardType";
    /**
     * Only a boardType of "arr" selects arrivals. Any other value, or no value, selects
     * departures.
     */
    protected static final String VALUE_STBOARD_DEP = "dep";
    protected static final String VALUE_STBOARD_ARR = "arr";
    public static final String KEY_STBOARD_INPUT = "input";
    protected static final String KEY_STBOARD_INPUT_SNR = "inputID";
    protected static final String KEY_STBOARD_INPUT_LID = "stationId";

    // train search options
    protected static final String KEY_TRAINSEARCH_PATTERN = "input";
    protected static final String KEY_TRAINSEARCH_COUNTRY_FILTER = "countryFilter";
    protected static final String KEY_TRAINSEARCH_STATION = "station";

    // app import options
    protected static final String KEY_IMPORT_NAME = "name";
    protected static final String KEY_IMPORT_LOCATION_ID = "lid";

    /**
     * mode is parsed by getConnectionRequest. 1 requests an offline-only search, 2 an SoT request,
     * and any other number an online search.
     */
    public static final String KEY_RECONSTRUCTION = "vh";
    public static final String KEY_SEARCH_MODE = "mode";
    public static final int VALUE_SEARCH_ONLINE = 0;
    public static final int VALUE_SEARCH_OFFLINE = 1;
    public static final int VALUE_SEARCH_SOT = 2;

    /**
     * getStationBoardRequest uses activity for its application context.
     */
    protected Activity activity;
    protected TalnolorContext hc;
    protected PermissionRequestHandler permissionRequestHandler;
    protected Uri uri;

    /**
     * get all key=value parameters from the passed uri
     * @param uri the uri to process
     * @return a hashmap with parameter names as keys and their corresponding value
     */
    protected static HashMap<String, String> getUriParams(Uri uri) {
        // The map holds one entry per distinct parameter name. Uri.getQueryParameter returns the
        // first decoded value when a name repeats.
        HashMap<String, String> result = new HashMap<>();

        Set<String> parts = uri.getQueryParameterNames();
        for (String part : parts) {
            String string = uri.getQueryParameter(part);
            // An empty value is stored as null. containsKey is then true while get returns null,
            // so callers that test containsKey can still receive null values.
            if (TextUtils.isEmpty(string)) {
                result.put(part, null);
            } else {
                result.put(part, string);
            }
        }

        return result;

    }

    /**
     * Parses the uri and shows the matching screen.
     */
    public abstract boolean parse();

    /**
     * Get the product-constant, as its format differs between linkparsers, its done by subclasses.
     */
    protected abstract String getKeyProducts();

    /**
     * Unified parsing of start location from the passed uri params.
     */
    protected Location getStartLocation(Context context, HashMap<String, String> params) {

        Location start = null;

        // A name-based start takes priority over coordinates. Type 1 is the default, 2 is an
        // address and 3 is a POI. SADR wins when both SADR and SPOI are "1".
        if (params.containsKey(KEY_START)) {
            String name = params.get(KEY_START);
            int type = 1;

            if ("1".equals(params.get(KEY_START_ADR))) {
                type = 2;
            } else if ("1".equals(params.get(KEY_START_POI))) {
                type = 3;
            }

            start = new Location.Builder(name, type)
                    .withStationNumberFromString(params.get(KEY_START_SNR))
                    .withToRefine(true)
                    .build();

        } else if ("1".equals(params.get(KEY_START_KOORD))
                && params.get(KEY_START_X) != null && params.get(KEY_START_Y) != null
                && !TalnolorConfig.getInstance().isMtVersion()) {
            // Non-integer coordinates make parseInt throw NumberFormatException, which is not
            // caught here. The coordinate branch runs only when SKOORD is "1", both SX and SY are
            // non-null, and the config is not the Mt version.
            int x = Integer.parseInt(params.get(KEY_START_X));
            int y = Integer.parseInt(params.get(KEY_START_Y));

            // An SNAME parameter with an empty value yields a null name. A missing SNAME falls
            // back to the formatted coordinates. GeoPoint is built with y first, then x.
            String name = params.containsKey(KEY_START_NAME) ? params.get(KEY_START_NAME) :
                    StringUtils.formatCoordinates(context, new GeoPoint(y, x));
            start = new Location.Builder(name, 4).withGeoPoint(new GeoPoint(y, x)).build();
        }

        // Null when neither a name nor a usable coordinate set is present.
        return start;

    }

    /**
     * Unified parsing of dest location from the passed uri params.
     */
    protected Location getDestinationLocation(Context context, HashMap<String, String> params) {

        Location dest = null;

        // Same rules as the start location, applied to the Z keys; coordinate locations get type
        // 4.
        if (params.containsKey(KEY_DEST)) {
            String name = params.get(KEY_DEST);
            int type = 1;

            if ("1".equals(params.get(KEY_DEST_ADR))) {
                type = 2;
            } else if ("1".equals(params.get(KEY_DEST_POI))) {
                type = 3;
            }

            dest = new Location.Builder(name, type)
                    .withStationNumberFromString(params.get(KEY_DEST_SNR))
                    .withToRefine(true)
                    .build();

        } else if ("1".equals(params.get(KEY_DEST_KOORD))
                && params.get(KEY_DEST_X) != null && params.get(KEY_DEST_Y) != null
                && !TalnolorConfig.getInstance().isMtVersion()) {
            int x = Integer.parseInt(params.get(KEY_DEST_X));
            int y = Integer.parseInt(params.get(KEY_DEST_Y));

            String name = params.containsKey(KEY_DEST_NAME) ? params.get(KEY_DEST_NAME) :
                    StringUtils.formatCoordinates(context, new GeoPoint(y, x));
            dest = new Location.Builder(name, 4).withGeoPoint(new GeoPoint(y, x)).build();
        }

        return dest;

    }

    /**
     * Unified parsing of via locations from the passed uri params.
     * @return an array containing all found via locations
     */
    protected Location[] getViaLocations(Context context, HashMap<String, String> params, Location[] via) {

        // Fills the caller's array in place, so it must have at least getMaxVias() slots. A plain
        // V wins and fills only slot 0. Otherwise V1, V2 and so on are read until a number is
        // missing or exceeds the maximum. With a maximum of 2 and V1 to V3 given: i=1 fills slot
        // 0; V2 exists and 2 <= 2, so i=2 fills slot 1; then 3 <= 2 fails and the loop stops.
        if (params.containsKey(KEY_VIA)) {
            String name = params.get(KEY_VIA);
            via[0] = new Location.Builder(name).withToRefine(true).build();
        } else if (params.containsKey(KEY_VIA + "1")) {
            // The do-while writes slot 0 before any bound check, so the maximum must be at least
            // 1. getConnectionRequest calls this only when getMaxVias() > 0.
            int i = 1;
            do {
                String name = params.get(KEY_VIA + i);
                via[i - 1] = new Location.Builder(name).withToRefine(true).build();
                i++;
            } while (params.containsKey(KEY_VIA + i)
                    && i <= TalnolorConfig.getInstance().getMaxVias());
        }

        return via;
    }

    /**
     * Unified parsing of map params from the passed uri params.
     * @return true on success
     */
    protected boolean getMap(final Activity activity, TalnolorContext context, final PermissionRequestHandler permissionRequestHandler, HashMap<String, String> params) {
        // check if given mainstack is available
        String[] mainstacks = context.getContext().getResources()
                .getStringArray(R.array.haf_nav_stacknames);

        boolean containsMainstack = false;
        String mapstack = "mobilitymap";

        for (int i = 0; i < mainstacks.length; i++) {
            // The OR accumulates over every entry, so a match anywhere in the array is enough.
            containsMainstack |= mapstack.equals(mainstacks[i]);
        }

        if (!containsMainstack) {
            // The dialog is shown on the UI thread and this thread waits for it before returning
            // false.
            AppUtils.runOnUiThreadAndWait(new NoMapStackFallback(context));
            return false;
        }

        // A one-element array lets CurrentPositionCallback write the resolved position back into
        // this method.
        Location[] position = new Location[1];

        // Both X and Y must be present. The label defaults to the current-position string unless
        // NAME is given.
        if (params.containsKey(KEY_MAP_X) && params.containsKey(KEY_MAP_Y)) {
            int y = Integer.parseInt(params.get(KEY_MAP_Y));
            int x = Integer.parseInt(params.get(KEY_MAP_X));

            String name = context.getContext().getString(R.string.haf_current_position);
            if (params.containsKey(KEY_MAP_NAME)) {
                name = params.get(KEY_MAP_NAME);
            }

            // coordinates given in the uri are shown as poi
            position[0] = new Location.Builder(name, 3).withGeoPoint(new GeoPoint(y, x)).build();
        } else {
            // A placeholder of type 98 is stored first. It stays unless the callback writes its
            // result before the check below.
            position[0] = new Location.Builder("", 98).build(); // change to gps pos
            // if map screen
            // was shown
            // without
            // specifying a
            // location
            // The location permission is asked through a launcher of the activity's result registry;
            // its result goes to the resolver, which the callback unregisters once it has reported.
            ComponentActivity componentActivity = (ComponentActivity) activity;
            // The launcher must exist before the resolver is built, yet the launcher's result
            // lambda needs the resolver. A one-element array breaks this cycle: the lambda reads
            // the slot only when a permission result arrives, after the slot is filled.
            CurrentPositionResolver[] resolver = new CurrentPositionResolver[1];
            ActivityResultLauncher<String[]> launcher = componentActivity.getActivityResultRegistry().register(
                    "UriParserProvider.currentPosition", new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> resolver[0].onPermissionStateChange(result));
            resolver[0] = new CurrentPositionResolver(componentActivity, launcher, null, new CurrentPositionCallback(position, launcher), 0);
            // No wait dialog is shown, but the resolver shows an error dialog when the position
            // can't be found.
            resolver[0].setShowWaitDialog(false);
            resolver[0].setShowErrorDialog(true);
            resolver[0].run();

        }

        // The null branch is taken only when the callback has already reported no location by the
        // time this check runs.
        if (position[0] != null) {
            // The map screen of the mobility (else live) map stack, shown as the new root of its stack.
            ViewNavigation navigation = ((ScreenStateProvider) context.getAppCompatActivity()).getScreenState();
            GeoPoint point = position[0].getGeoPoint();
            // The geo point is captured before posting, and this call does not wait. If no map
            // view model is returned, nothing is zoomed, but true is still returned.
            AppUtils.runOnUiThread(() -> {
                MapViewModel map = MapNavigationKt.createMapViewModelClearing(context.getAppCompatActivity(), navigation, true);
                if (map != null) {
                    map.zoomToBuilder(new ZoomPositionBuilder().setBoundsValue(point));
                }
            });
            return true;
        } else {
            AppUtils.runOnUiThreadAndWait(new NoLocationFallback(context));
        }

        return false;

    }

    /**
     * Unified parsing of connection data from the passed uri params.
     * @return true on success
     */
    protected boolean getConnectionRequest(TalnolorContext nhc, Context context, HashMap<String, String> params, @Nullable Location startLoc, @Nullable Location destLoc, @Nullable Location[] viaLocs) {

        // Locations passed in by the caller win; only missing ones are parsed from the params.
        if (destLoc == null) {
            destLoc = getDestinationLocation(context, params);
        }
        if (startLoc == null) {
            startLoc = getStartLocation(context, params);
        }
        // Vias are parsed only when the config allows at least one, which satisfies
        // getViaLocations' precondition.
        if (viaLocs == null && TalnolorConfig.getInstance().getMaxVias() > 0) {
            viaLocs = getViaLocations(context, params, new Location[TalnolorConfig.getInstance().getMaxVias()]);
        }

        String staticProducts;
        // The integer products mask becomes a 14-character string of 0s and 1s, least significant
        // bit first. For example, 5 gives "10100000000000". Bits above the fourteenth are dropped.
        if (params.containsKey(getKeyProducts())) {
            int products = Integer.valueOf(params.get(getKeyProducts()));
            // use products for request
            staticProducts = "";
            for (int i = 0; i < 14; i++) {
                staticProducts += products & 1;
                products = products / 2;
            }
        } else {
            // Without the product key, setProducts receives null.
            staticProducts = null;
        }

        boolean radToBeDelivered = false;
        boolean noChange = false;
        boolean noDelay = false;
        boolean lowCost = false;
        if (params.containsKey(KEY_JOURNEY_OPTIONS)) {
            // For example, 6 sets the bike and wheelchair flags and leaves direct and low cost
            // off.
            int journeyOptions = Integer.valueOf(params.get(KEY_JOURNEY_OPTIONS));
            radToBeDelivered = (journeyOptions & VALUE_JOURNEY_BIKE) != 0;
            noChange = (journeyOptions & VALUE_JOURNEY_DIRECT) != 0;
            noDelay = (journeyOptions & VALUE_JOURNEY_WHEELCHAIR) != 0;
            lowCost = (journeyOptions & VALUE_JOURNEY_CHEAP) != 0;
        }

        // -1 means no minChangeTime option is set on the request.
        int changetime = -1;
        if (params.containsKey(KEY_CHANGETIME)) {
            changetime = Integer.valueOf(params.get(KEY_CHANGETIME));
        }

        MyCalendar date = getTime(params);
        // The request is a departure unless timeSel is exactly "arrive". An empty timeSel is
        // stored as null, so it also departs.
        boolean depart = !params.containsKey(KEY_ARRDEP)
                || !VALUE_TIME_ARR.equals(params.get(KEY_ARRDEP));

        int reconstruction = 0;
        // A non-numeric or empty mode makes parseInt throw. The exception is caught, so
        // reconstruction stays 0.
        if (params.containsKey(KEY_SEARCH_MODE)) {
            String mode = params.get(KEY_SEARCH_MODE);
            try {
                reconstruction = Integer.parseInt(mode);
            } catch (Exception e) {
                // invalid mode keeps the online search
            }
        }
        // A reconstruction needs the "start" key and both ends resolved.
        boolean isReconstruct = params.containsKey(KEY_BEGIN) && destLoc != null && startLoc != null;
        TalnolorConnectionRequestParams criteria = new TalnolorConnectionRequestParams(startLoc, destLoc, date);
        criteria.setDepart(depart);
        // Every via slot up to the maximum is cleared first. The slots are then overwritten by as
        // many entries as viaLocs holds, null entries included.
        for (int i = 0; i < TalnolorConfig.getInstance().getMaxVias(); i++) {
            criteria.setVia(i, null);
        }
        if (viaLocs != null) {
            for (int i = 0; i < viaLocs.length; i++) {
                criteria.setVia(i, viaLocs[i]);
            }
        }
        criteria.setProducts(staticProducts);

        if (changetime != -1) {
            criteria.setOption("minChangeTime", changetime);
        }

        criteria.setBicycleCarriageRequired(radToBeDelivered);
        criteria.setOption("directConnection", noChange);
        criteria.setOption("wheelchair", noDelay);
        criteria.setOption("lowCost", lowCost);

        // Only mode 1 changes the search mode, and only mode 2 sets the SoT flag. A mode such as 5
        // stays an online, non-SoT request.
        if (reconstruction == VALUE_SEARCH_OFFLINE) { // offline
            criteria.setSearchMode(TalnolorDataTypes.SearchMode.OFFLINE_ONLY);
        }
        criteria.setSotRequest(reconstruction == VALUE_SEARCH_SOT); // SoT

        // The trip planner shows the request; a reconstruction link starts its search at once.
        TripPlannerConfiguration configuration = new TripPlannerConfiguration(null, isReconstruct,
                reconstruction == VALUE_SEARCH_OFFLINE);
        // The navigation is resolved on the calling thread, and the planner is opened on the UI
        // thread without waiting, so true is returned before the screen appears.
        ViewNavigation navigation = ((ScreenStateProvider) nhc.getAppCompatActivity()).getScreenState();
        AppUtils.runOnUiThread(() -> new PlannerNavigator(navigation).openWithRequest(criteria, configuration));

        return true;
    }

    /**
     * Unified parsing of station board data from the passed uri params.
     * @return true on success
     */
    protected boolean getStationBoardRequest(TalnolorContext nhc, HashMap<String, String> params) {
        // The station is null when the "input" parameter is absent.
        return showStationBoard(nhc, params, getStationBoardStation(activity.getApplicationContext(), params));
    }

    /**
     * Shows the station board of the uri params for the station already looked up.
     */
    protected boolean showStationBoard(TalnolorContext nhc, HashMap<String, String> params, Location location) {
        MyCalendar date = getTime(params);
        // The board shows departures unless boardType is exactly "arr".
        boolean depart = !params.containsKey(KEY_STBOARD_TYPE)
                || !VALUE_STBOARD_ARR.equals(params.get(KEY_STBOARD_TYPE));

        // Either an "input" or a "stationId" parameter, together with "start", marks the board as
        // a reconstruction.
        boolean isReconstruct = params.containsKey(KEY_BEGIN) && (params.containsKey(KEY_STBOARD_INPUT) || params.containsKey(KEY_STBOARD_INPUT_LID));

        // The main stack is switched to "departure" before the table is shown, and both calls run
        // on the current thread.
        nhc.getTalnolorViewNavigation().setMainStack("departure", false);
        StationTableRequestActions.showStationTable(nhc.getAppCompatActivity(), nhc.getTalnolorViewNavigation(),
                nhc.getPermissionCheckObservable(), new TalnolorStationTableRequestParams(location, date, depart), isReconstruct);

        return true;
    }

    protected Location getStationBoardStation(Context context, Map<String, String> params) {
        Location station = null;
        // Returns null when "input" is absent. The station number is only applied when
        // withStationNumberFromString accepts it.
        if (params.containsKey(KEY_STBOARD_INPUT)) {
            String name = params.get(KEY_STBOARD_INPUT);
            int type = 1;
            // Type 1, as in the name branch of the start and destination parsers.
            station = new Location.Builder(name, type)
                    .withStationNumberFromString(params.get(KEY_STBOARD_INPUT_SNR))
                    .withToRefine(true)
                    .build();
        }
        return station;
    }

    /**
     * Unified parsing of date and time from the passed uri params.
     * @param params
     * @return a MyCalendar containing date and time encoded in the params
     */
    protected MyCalendar getTime(HashMap<String, String> params) {
        // Any field not given in the params keeps the value a new MyCalendar starts with.
        MyCalendar result = new MyCalendar();

        if (params.get(KEY_DATE) != null) {
            // The date splits on dots into day, month and year, and the month is made zero-based
            // for Calendar. Fewer than three parts make the indexing throw.
            String[] items = params.get(KEY_DATE).split("\\.");
            result.set(Calendar.DAY_OF_MONTH, Integer.parseInt(items[0]));
            result.set(Calendar.MONTH, Integer.parseInt(items[1]) - 1);
            int year = Integer.parseInt(items[2]);
            // A year value below 100 has 2000 added; a four-digit year is kept as given.
            if (year < 100) {
                year += 2000;
            }
            result.set(Calendar.YEAR, year);
        }

        if (params.get(KEY_TIME) != null) {
            // The hour is set as HOUR_OF_DAY, so a 24-hour value is expected. Seconds are not
            // touched.
            String[] items = params.get(KEY_TIME).split("\\:");
            result.set(Calendar.HOUR_OF_DAY, Integer.parseInt(items[0]));
            result.set(Calendar.MINUTE, Integer.parseInt(items[1]));

        }

        return result;
    }

    /**
     * creates the necessary parser for the given uri
     * @param uri the uri to parse
     * @return an UriParserProvider instance
     */
    public static UriParserProvider getParser(Activity activity, TalnolorContext nhc, PermissionRequestHandler permissionRequestHandler, Uri uri) {
        // A Uri whose scheme equals the inter-app scheme resource gets InterAppParser; every other
        // scheme gets UniversalLinkParser.
        String intentScheme = activity.getResources().getString(R.string.haf_inter_app_scheme);
        if (uri.getScheme().equals(intentScheme)) {
            return new InterAppParser(activity, nhc, permissionRequestHandler, uri);
        }
        return new UniversalLinkParser(activity, nhc, permissionRequestHandler, uri);
    }

    /**
     * Writes the resolved current position into the one-element array of getMap (null when none
     * was found) and unregisters the permission launcher, which is needed no more.
     */
    static final class CurrentPositionCallback implements LocationResultCallback {
        /**
         * This is the same array that getMap reads after the resolver has run.
         */
        private final Location[] position;
        private final ActivityResultLauncher<String[]> launcher;

        CurrentPositionCallback(Location[] position, ActivityResultLauncher<String[]> launcher) {
            this.position = position;
            this.launcher = launcher;
        }

        @Override
        public void onLocationResult(Location location, int requestId) {
            // The launcher is unregistered after the first result, which frees its fixed registry
            // key for a later map link.
            position[0] = location;
            launcher.unregister();
        }
    }

    /** Tells the user that a map link can't be opened, since the app has no map stack. */
    static final class NoMapStackFallback implements Runnable {
        private final TalnolorContext context;

        NoMapStackFallback(TalnolorContext context) {
            this.context = context;
        }

        @Override
        public void run() {
            showError(context, R.string.haf_universal_link_no_map);
        }
    }

    /** Tells the user that the map link's position could not be found. */
    static final class NoLocationFallback implements Runnable {
        private final TalnolorContext context;

        NoLocationFallback(TalnolorContext context) {
            this.context = context;
        }

        @Override
        public void run() {
            showError(context, R.string.haf_error_request_current_position_unknown);
        }
    }

    /**
     * Builds an error dialog whose OK button only dismisses it. The callers reach this through the
     * fallback runnables that run on the UI thread.
     */
    static void showError(TalnolorContext context, int messageId) {
        new AlertDialog.Builder(context.getContext())
                .setTitle(R.string.haf_error_caption)
                .setMessage(messageId)
                .setPositiveButton(R.string.haf_ok, null)
                .show();
    }
}
