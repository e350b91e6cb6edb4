package com.siemens.sdk.flow.utils;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import com.google.android.gms.common.api.f;
import com.google.android.gms.location.b;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.poi.data.TrmPoi;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;

public class Utils implements f.a, f.b {

    private static final String ACTION = ".cachetimer";
    private static final String CARD_FILE = "CardFile";
    public static final int CONNECTION_TIMEOUT = 30000;
    /**
     * 24 × 60 × 60 × 1000 ms, one day.
     */
    static final long DAY = 86400000L;
    public static final String DEL_NVP = "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we";
    /**
     * 60000 ms, one minute.
     */
    static final long DONT_DISTURB_PERIOD = 60000L;
    public static final int FEATURE_APP = 0;
    public static final int FEATURE_BIKE_SHARING = 9;
    public static final int FEATURE_CCARS = 6;
    public static final int FEATURE_CONTENT = 1;
    public static final int FEATURE_CONTENT_GEN = 16;
    public static final int FEATURE_DOOH = 13;
    public static final int FEATURE_EVENTS = 19;
    public static final int FEATURE_EXTRA_CONTENT_1 = 4;
    public static final int FEATURE_FNB = 2;
    public static final int FEATURE_PARKING = 10;
    public static final int FEATURE_PARKING_RESERVATION = 17;
    public static final int FEATURE_RSS = 18;
    public static final int FEATURE_SLOBBY = 11;
    public static final int FEATURE_SPARE_12 = 12;
    private static final int FEATURE_STATUS_ACTIVE = 1;
    private static final int FEATURE_STATUS_INACTIVE = 0;
    public static final int FEATURE_SUBMENU = 14;
    public static final int FEATURE_TAXI = 8;
    public static final int FEATURE_TIMETABLES_PRT = 5;
    public static final int FEATURE_TIMETABLES_STATIC = 7;
    public static final int FEATURE_TRANSPORT = 3;
    public static final int FEATURE_WEB_VIEW = 15;
    public static final String IMP_BIKE = "bike";
    public static final String IMP_CAR = "car";
    /**
     * 5184000000 ms is 60 days.
     */
    private static final long NTP_INTERVAL = 5184000000L;
    public static final String RES_NOK = "<result>NOK</result>";
    public static final String RES_OK = "<result>OK</result>";
    public static final int SOCKET_TIMEOUT = 30000;
    private static final String TAG;
    private static final String TEMPLATE_FILE = "TemplateFile";
    private static final int UUID_SWITCH_HOUR = 3;
    private static Utils u;
    private static Map<String, String> colorMapBerlin;
    private static Map<String, String> colorMapMunich;
    private static Map<String, String> colorMapDubai;
    static Map<Integer, Integer> icm;
    public static Map<String, Integer> im;
    static Map<Integer, Integer> fim;
    static Map<Integer, Integer> fna;
    ActivityManager am;
    BeaconManager bm;
    SharedPreferences bp;
    Campaign campaign;
    CarParkPermission cap;
    List<CarPark> capl;
    List<CarParkPermission> capp;
    String[] categories;
    Activity currentActivity;
    Location departureLocation;
    Location destinationLocation;
    List<Dish> dl;
    TrmExtParams extParameter;
    b fusedLocationClient;
    Gson gson;
    Invitation in;
    Location journeyDepartureLocation;
    List<LoyaltyAccount> lal;
    View layout;
    private Trm.LibBuildConfig lbc;
    List<LoyaltyCampaignInfo> lcil;
    Handler menuHandler;
    List<Onboarding> ol;
    List<TrmPoi> pol;
    SharedPreferences prefs;
    List<TrmProperty> prl;
    List<List<LatLng>> routeLatLng;
    List<List<Location>> routeLocations;
    Store s;
    Map<String, Integer> sm;
    Store store;
    SloUser su;
    TrmTicketingBridge tib;
    Map<String, String> tmm;
    TrmTrackingBridge trb;
    Vibrator vibrator;
    /**
     * Starts empty rather than null, so it can be used before any load.
     */
    Map<String, String> tempNvp = new HashMap<>();
    public List<Integer> alreadyAnimatedCon = new ArrayList<>();
    public List<Integer> alreadyAnimatedFnb = new ArrayList<>();
    public boolean shouldBufferBanners = false;
    boolean sync = false;
    BeaconActivityResult currentDepBar = null;
    BeaconActivityResult currentGuideBar = null;
    boolean forceBluetoothOn = false;
    int currentAmountOfBeaconsInRange = -1;
    int tmp_currentAmountOfBeaconsInRange = 0;
    long regCounterResetInterval = 5000L;
    long regAccumIntervalDue = 0L;
    List<Region> tmp_concurrentRegions = new ArrayList<>();
    List<Region> concurrentRegions = new ArrayList<>();
    List<Beacon> concurrentBeacons = new ArrayList<>();
    List<Beacon> concurrentBeacons_new = new ArrayList<>();
    List<Beacon> concurrentBeacons_old = new ArrayList<>();
    long concurrentBeaconUpdate = 0L;
    Map<Integer, Boolean> fm = new HashMap<>();
    Infotainment infotainment = null;
    LoyaltyCampaignInfo loyalty = null;
    List<RatingEvent> rel = new ArrayList<>();
    /**
     * These lists start null and must be checked before use, unlike the lists above that start
     * empty.
     */
    List<FeedbackEvent> fel = null;
    List<BeaconActivity> bal_buffer = null;
    boolean useBaBuffer = false;
    f mGoogleApiClient = null;
    List<NewBeacon> nbl = new ArrayList<>();
    List<InfotainmentTypeIcon> itil = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    Map<String, Banner> bannerMap = new HashMap<>();
    public List<String> languages = new ArrayList<>();
    Set<String> myFilters = null;
    List<Geofence> geofences = new ArrayList<>();
    List<HabitConfig> habitConfig = new ArrayList<>();
    int conUpdate = 99;
    List<InfotainmentType> itl = new ArrayList<>();
    CarParkGateway gw = null;
    CarParkPermission cpp = null;
    List<Stop> stopsl = new ArrayList<>();
    List<Feature> fl = null;
    List<FeatureInstance> fi = null;
    List<LoyaltyVoucherType> lvtl = null;
    List<LoyaltyVoucher> lvl = null;
    long perfStart = 0L;
    String perfLog = "";
    int currentNumberOfBeacons = 0;
    List<Store> sl = null;
    String lastMenuDate = "";
    Set<Integer> cs = new HashSet<>();
    Set<InfotainmentType> its = new HashSet<>();
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    List<Integer> fiid = new ArrayList<>();
    List<Integer> fibid = new ArrayList<>();
    List<Integer> loyil = new ArrayList<>();
    Map<Integer, Integer> categoryFilterMap = new HashMap<>();
    /**
     * A null list here is not the same as an empty one.
     */
    List<Campaign> cl = null;
    List<Campaign> ocl = null;
    List<Infotainment> il = null;
    /**
     * These flags start true, so the first pass of each area runs its initialisation.
     */
    boolean doInit = true;
    boolean doStoreInit = true;
    boolean doInfoInit = true;
    List<Invitation> inl = new ArrayList<>();
    CampaignsActivity ca = null;
    CampaignsGridActivity cga = null;
    Map<String, Long> menuMap = new HashMap<>();
    Map<String, Long> contentMap = new HashMap<>();
    Map<String, Long> timetableMap = new HashMap<>();
    String lastGsonPattern = "";
    /**
     * Z is a numeric zone offset such as +0100, and SSS means milliseconds. Changing the pattern
     * changes how every date using it is parsed.
     */
    String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public Map<String, String> visitorMap = new HashMap<>();
    List<LoyaltyEvent> lel = new ArrayList<>();
    AlarmManager manager = null;
    PendingIntent pi = null;
    boolean registered = false;
    Activity app;
    Activity mw;
    Context ctx;

    static {
        TAG = Utils.class.getSimpleName();
        colorMapBerlin = new HashMap<>();
        colorMapMunich = new HashMap<>();
        colorMapDubai = new HashMap<>();
        colorMapBerlin.put("U1", "#55A822");
        colorMapBerlin.put("U2", "#FF3300");
        colorMapBerlin.put("U3", "#019377");
        colorMapBerlin.put("U4", "#FFD900");
        colorMapBerlin.put("U5", "#672F17");
        colorMapBerlin.put("U55", "#672F17");
        colorMapBerlin.put("U6", "#6F4E9C");
        colorMapBerlin.put("U7", "#3690C0");
        colorMapBerlin.put("U8", "#0A3C85");
        colorMapBerlin.put("U9", "#FF7300");
        colorMapBerlin.put("S1", "#DE4DA4");
        colorMapBerlin.put("S2", "#005F27");
        colorMapBerlin.put("S25", "#005F27");
        colorMapBerlin.put("S3", "#0A4C99");
        colorMapBerlin.put("S41", "#A23B1E");
        colorMapBerlin.put("S42", "#C26A36");
        colorMapBerlin.put("S45", "#C38737");
        colorMapBerlin.put("S46", "#C38737");
        colorMapBerlin.put("S47", "#C38737");
        colorMapBerlin.put("S5", "#FF5900");
        colorMapBerlin.put("S7", "#6F4E9C");
        colorMapBerlin.put("S75", "#6F4E9C");
        colorMapBerlin.put("S8", "#55A822");
        colorMapBerlin.put("S85", "#55A822");
        colorMapBerlin.put("S9", "#8A0E30");
        colorMapMunich.put("U1", "#3A712B");
        colorMapMunich.put("U2", "#A80227");
        colorMapMunich.put("U3", "#E96322");
        colorMapMunich.put("U4", "#1AA77A");
        colorMapMunich.put("U5", "#A56215");
        colorMapMunich.put("U6", "#A56215");
        // The U7 and U8 entries hold two colours separated by "/", so readers must split them
        // rather than parse them as a single colour.
        colorMapMunich.put("U7", "#458138/#BD132F");
        colorMapMunich.put("U8", "#BD132F/#F47922");
        colorMapDubai.put("MRed", "#9B1513");
        colorMapDubai.put("MGrn", "#00B760");
        icm = new HashMap<>();
        // The keys run from 1 to 25. Any other key returns null from get.
        icm.put(1, R.drawable.ic_map_leaf_green);
        icm.put(2, R.drawable.ic_map_poi_orange);
        icm.put(3, R.drawable.ic_map_prt_red);
        icm.put(4, R.drawable.ic_map_masdar_blue);
        icm.put(5, R.drawable.ic_map_rnd_violet);
        icm.put(6, R.drawable.ic_map_info_green);
        icm.put(7, R.drawable.ic_map_menu_petrol);
        icm.put(8, R.drawable.ic_map_offer_rose);
        icm.put(9, R.drawable.ic_map_news_red);
        icm.put(10, R.drawable.ic_map_retail_green);
        icm.put(11, R.drawable.ic_map_cafe_blue);
        icm.put(12, R.drawable.ic_map_restaurant_red);
        icm.put(13, R.drawable.ic_map_bar_brown);
        icm.put(14, R.drawable.ic_map_bus_red);
        icm.put(15, R.drawable.ic_map_question_violet);
        icm.put(16, R.drawable.ic_map_courtesy_cars_orange);
        icm.put(17, R.drawable.ic_map_institute_orange);
        icm.put(18, R.drawable.ic_map_bike_green);
        icm.put(19, R.drawable.ic_map_tram_red);
        icm.put(20, R.drawable.ic_map_car_green);
        icm.put(21, R.drawable.ic_map_taxi_pink);
        icm.put(22, R.drawable.ic_map_train_violet);
        icm.put(23, R.drawable.ic_map_sub_blue);
        icm.put(24, R.drawable.ic_map_ship_blue);
        icm.put(25, R.drawable.ic_map_office_green);
        // These maps start empty here and are filled elsewhere.
        im = new HashMap<>();
        fim = new HashMap<>();
        fna = new HashMap<>();
    }

    /**
     * The constructor is private, so instances are created only inside this class.
     */
    private Utils() {
    }

    /**
     * The copy uses 1024-byte chunks until read returns -1. Neither stream is closed here; the
     * caller keeps ownership of both.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                // Read bytes from input stream

                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                // Write bytes to output stream
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    // Gives nested classes access to the private build config
    public static Trm.LibBuildConfig getLibBuildConfig(Utils utils) {
        return utils.lbc;
    }

    private List<LoyaltyEvent> addToLoyaltyEventQueue(LoyaltyEvent event) {
        getLoyaltyEventQueue();
        lel.add(event);
        // commit writes synchronously, so the stored queue matches lel when this returns. The
        // returned list is the shared field itself, not a snapshot.
        prefs.edit().putString("loyaltyEventQueue", getGson().toJson(lel)).commit();
        return lel;
    }

    private List<Campaign> applySegmentFilter(List<Campaign> campaigns) {

        List<Campaign> filteredCampaigns = new ArrayList<>();

        for (Campaign camp : campaigns) {
            // A null or empty filter string means the campaign is never hidden by segments.
            if (camp.getSegmentFilters() == null || camp.getSegmentFilters().equals("")) {
                filteredCampaigns.add(camp); // show the campaigns when no filter is set

                continue;
            } else { // apply filter
                boolean shouldShow = true;

                // get filters for current campaign
                String[] filters = camp.getSegmentFilters().split("\\|");
                // When the filter string names both i_rel and a_rel, the loop below stops at the
                // first segment containing i_rel, so that segment and every later one go
                // unchecked; segments before it still apply. For example, "a_rel|i_rel|X" tests
                // only a_rel.
                boolean isBothRel = false;
                if (camp.getSegmentFilters().contains("i_rel") && camp.getSegmentFilters().contains("a_rel"))
                    isBothRel = true;

                for (String f : filters) {
                    boolean multipleFiltersForSegment = false;

                    multipleFiltersForSegment = f.split(",").length > 1;

                    if (isBothRel && f.contains("i_rel"))
                        break; // stop checking when both relevances are specified in filters

                    if (multipleFiltersForSegment) {
                        String[] filtersFromSegments = f.split(",");
                        boolean foundInCategories = false;
                        for (String currentFilter : filtersFromSegments) {
                            if (isInMyFilterCategory(currentFilter)) {
                                foundInCategories = true;
                                break;
                            }
                        }
                        if (!foundInCategories) {
                            // hide the campaign if none of the segment's values is found in client's categories
                            shouldShow = false;
                            break;
                        }
                    } else {
                        // Once shouldShow is false it stays false; later single-value segments
                        // cannot turn it back on.
                        if (shouldShow && isInMyFilterCategory(f)) { // if the filter is found in client's categories the check continues

                        } else
                            shouldShow = false;
                    }
                }

                if (shouldShow) {
                    filteredCampaigns.add(camp);
                }
            }
        }

        return filteredCampaigns;
    }

    // Gives nested classes access to handleCars
    public static int handleCarsFor(Utils t, JSONObject element) {

        return t.handleCars(element);

    }

    public static void bindPreferenceSummaryToValue(Preference preference, Preference.OnPreferenceChangeListener m_listener) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(m_listener);

        // Trigger the listener immediately with the preference's
        // current value.
        m_listener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    // Gives nested classes access to setBanners
    public static void applyBanners(Utils instance, String jsonBanners) {
        instance.setBanners(jsonBanners);
    }

    private boolean checkGeofenceConditions(LatLng myLatLng, List<List<LatLng>> geofencePolygon, boolean cond) {

        // The result is cond unless b returns true for some polygon, in which case it is !cond. An
        // empty polygon list returns cond unchanged.
        for (List<LatLng> inside : geofencePolygon) {
            boolean contains = PolyUtil.b(myLatLng, inside, false);
            if (contains) return !cond;
        }
        return cond;
    }

    private boolean checkGeofenceRouteConditions(List<LatLng> myRouteLatLng, List<List<LatLng>> geofencePolygon, boolean cond) {
        // The search stops at the first route point for which b returns true in any polygon and
        // returns !cond. An empty route or an empty polygon list returns cond.
        for (List<LatLng> inside : geofencePolygon) {
            for (LatLng myLatLng : myRouteLatLng) {
                boolean contains = PolyUtil.b(myLatLng, inside, false);
                if (contains) {
                    return !cond;
                }
            }
        }
        return cond;
    }

    private void cleanDisturbMaps() {

        // The values are timestamps in milliseconds, and entries earlier than now are dropped.
        // Removal goes through the iterator so the key set is not modified behind the loop. A null
        // value would throw when it is unboxed for the comparison.
        for (Iterator<String> it = menuMap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (menuMap.get(key) < new Date().getTime()) {
                it.remove();
            }
        }
        for (Iterator<String> it = contentMap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (contentMap.get(key) < new Date().getTime()) {
                it.remove();
            }
        }
        for (Iterator<String> it = timetableMap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (timetableMap.get(key) < new Date().getTime()) {
                it.remove();
            }
        }
    }

    public static String convertStreamToString(InputStream is) {
		/*
         * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing "\n". Line endings such as
                // "\r\n" are therefore normalised, and the result ends with a newline even when
                // the input did not.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed even after a read error. In that case the text read so far
                // is returned.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // The byte is sign-extended to int before the shift, so the mask is needed. For
            // example, (byte)0xFF would otherwise give a negative value rather than 15.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop body runs exactly twice, high nibble first, so each byte becomes two
            // lowercase hex digits. For example, 0x0A gives "0a" and 0xFF gives "ff", and the
            // output is always 2 × data.length characters.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    // Gives nested classes access to setFilterCategories
    public static void applyFilterCategories(Utils instance, String jsonCategories) {
        instance.setFilterCategories(jsonCategories);
    }

    // Gives nested classes access to setFilterCategoryIcons
    public static void applyFilterCategoryIcons(Utils instance, String jsonIcons) {
        instance.setFilterCategoryIcons(jsonIcons);
    }

    // Gives nested classes access to setGeofences
    public static void applyGeofences(Utils instance, String jsonGeofences) {
        instance.setGeofences(jsonGeofences);
    }

    private void fillCategoryMap() {

        // The map is cleared first so that keys left over from a longer, earlier category list do
        // not survive.
        categoryFilter.clear();
        String[] categories = this.categories;
        // With null or no categories the map is left empty.
        if (categories != null && categories.length > 0) {
            // The keys are 1-based, from 1 to categories.length. A category with no stored
            // preference defaults to enabled. For example, 3 categories give keys 1, 2 and 3, read
            // from "con_cat_menu_filter_1" to "con_cat_menu_filter_3".
            for (int i = 1; i <= this.categories.length; i++) {
                categoryFilter.put(i, prefs.getBoolean("con_cat_menu_filter_" + i, true));
            }
        }
    }

}
