/*
 * Keeps one process-wide instance that loads SDK content from REST endpoints through AsyncHttp,
 * caches it in fields and the "MyFlowPrefs" preferences, and answers UI queries from those caches.
 * Content reaches the UI through a filter chain. getStoredCampaigns prunes expired campaigns.
 * getFilteredCampaignList can narrow them to nearby beacons. getTimeFilteredCampaignList applies
 * segment filters and daily time windows. getFilteredInfotainmentList then picks one visible item
 * per group ref. Segment filters are checked by isInMyFilterCategory against the user's filter
 * set, external segment parameters, build data and geofences. init must run first, because ctx,
 * prefs and lbc are set there and most methods read them.
 */
package com.siemens.sdk.flow.utils;

import jonathanfinerty.once.Once;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.poi.data.TrmPoi;
import com.siemens.sdk.flow.trm.CampaignDetailFragment;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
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
import com.siemens.sdk.flow.trm.data.json.campaign.OnboardingElement;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.carpark.Entrance;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.net.ssl.SSLContext;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state and helper methods, reached through the static instance.
 *
 * Most list getters parse JSON from prefs through getGson and keep the result in a field, so pref
 * writes made after the first load are not seen while that field stays filled.
 *
 * Holds the SDK's beacon, region, car park, campaign, loyalty and location state. Many setters
 * also write their value into SharedPreferences as JSON, and those writes are made whether the
 * list is null or empty.
 *
 * Several methods go through the static instance u rather than this, so they need u to be set
 * before they run.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    // Suffix for the cache-timer broadcast action. getAction() appends the same literal text to
    // the application id, so an id of "a.b" gives "a.b.cachetimer".
    private static final String ACTION = ".cachetimer";
    private static final String CARD_FILE = "CardFile";
    public static final int CONNECTION_TIMEOUT = 30000;
    // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000. getTimeFilteredCampaignList and
    // updateStoreList write the same value as a literal.
    static final long DAY = 86400000L;
    // setTempNvp compares the incoming value with this exact literal. When they are equal, it
    // removes the key instead of storing the value.
    public static final String DEL_NVP = "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we";
    // One minute in milliseconds. setNotificationSilence silences an id for 60 * 1000 ms, the same
    // span written as a literal.
    static final long DONT_DISTURB_PERIOD = 60000L;
    // Feature codes that featureActive and isFeatureInstanceActive compare with
    // FeatureInstance.getFeatureCode(). For example, isFeatureInstanceActive(FEATURE_PARKING)
    // looks for code 10.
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
    // featureActive and isFeatureInstanceActive test getFeatureStatus() against the literal 1,
    // which equals this constant. Any other status counts as inactive.
    private static final int FEATURE_STATUS_ACTIVE = 1;
    private static final int FEATURE_STATUS_INACTIVE = 0;
    public static final int FEATURE_SUBMENU = 14;
    public static final int FEATURE_TAXI = 8;
    public static final int FEATURE_TIMETABLES_PRT = 5;
    public static final int FEATURE_TIMETABLES_STATIC = 7;
    public static final int FEATURE_TRANSPORT = 3;
    public static final int FEATURE_WEB_VIEW = 15;
    // getImpData compares its type argument with the literals "bike" and "car", which match these
    // constants.
    public static final String IMP_BIKE = "bike";
    public static final String IMP_CAR = "car";
    // 60 days in milliseconds: 60 × 86400000 = 5184000000.
    private static final long NTP_INTERVAL = 5184000000L;
    public static final String RES_NOK = "<result>NOK</result>";
    public static final String RES_OK = "<result>OK</result>";
    public static final int SOCKET_TIMEOUT = 30000;
    private static final String TAG;
    private static final String TEMPLATE_FILE = "TemplateFile";
    // getNextUuidSwitchTime uses the literal hour 3, the same value, to decide when getRandomUUID
    // rolls over to a new id.
    private static final int UUID_SWITCH_HOUR = 3;
    // The instance created by getInstance. Many methods call through u rather than this, so
    // getInstance must have run before them.
    private static Utils u;
    // Maps a line code to colour text, one map per city. Filled in the static block and read by
    // getLineSignColor, whose lang argument picks the map.
    private static Map<String, String> colorMapBerlin;
    private static Map<String, String> colorMapMunich;
    private static Map<String, String> colorMapDubai;
    // Maps a category number to a map-marker drawable. getFilterRes falls back to the orange POI
    // marker for numbers not in this map.
    static Map<Integer, Integer> icm;
    public static Map<String, Integer> im;
    static Map<Integer, Integer> fim;
    static Map<Integer, Integer> fna;
    // Fetched from ctx on first use by getForegroundApp, getActivityForApp and isRunningService.
    // getRunningTaskInfo replaces it with a manager from its own context argument.
    ActivityManager am;
    // BeaconManager for the application context. getBm creates it on first use and setBm can
    // replace it. getConcurrentRegionCount reads the ranged regions from it.
    BeaconManager bm;
    // Default shared preferences of the activity given to init(Activity). Holds "super_silent",
    // read by isAppOff, and "use_nearest_beacon", read by getConcurrentBeaconsString.
    // init(Context) leaves it unset.
    SharedPreferences bp;
    Campaign campaign;
    // The selected car park permission. setCapPermission also swaps the entry with the same id
    // inside capp.
    CarParkPermission cap;
    // Car parks. Loaded from the "carparks" pref when null and replaced by getCarParksFromRest.
    List<CarPark> capl;
    // Car park permissions, loaded once from "carparkPermissions" when null. Unlike most caches
    // here, an empty list stays cached and is not reloaded.
    List<CarParkPermission> capp;
    // Category titles. While this is null, each call of either getFilteredInfotainmentList variant
    // runs fillCategoryMap. That call then only clears categoryFilter, so no category is filtered
    // out.
    String[] categories;
    // The activity preferred by getActivity and showDialog(String, String). init(Activity) sets it
    // to the same activity as app.
    Activity currentActivity;
    // Set from "lat,lng" text by setDepartureLocation. Geofence setting 4 in isInMyFilterCategory
    // uses it as the point to test.
    Location departureLocation;
    // Set by setDestinationLocation. Geofence setting 3 tests this point.
    Location destinationLocation;
    List<Dish> dl;
    // Segment parameters. getExternalSegmentParameter() builds them lazily from "extseg_" prefs,
    // and setTemporaryExternalSegmentParameter replaces them.
    TrmExtParams extParameter;
    FusedLocationProviderClient fusedLocationClient;
    // Shared Gson instance. getGson(String) replaces it whenever the requested date pattern
    // differs from lastGsonPattern. getStops and setStops read this field directly.
    Gson gson;
    Invitation in;
    // Geofence setting 6 tests this point; while it is null, that setting cannot match.
    Location journeyDepartureLocation;
    // Loyalty accounts, reloaded from "loyalty_accounts" while null or empty.
    List<LoyaltyAccount> lal;
    View layout;
    private Trm.LibBuildConfig lbc;
    List<LoyaltyCampaignInfo> lcil;
    // Created lazily with new Handler(), so it binds to the looper of the thread that first calls
    // getMenuHandler.
    Handler menuHandler;
    List<Onboarding> ol;
    List<TrmPoi> pol;
    // The private "MyFlowPrefs" preferences that back most caches. getPrefs opens them once ctx is
    // set.
    SharedPreferences prefs;
    List<TrmProperty> prl;
    // Route polylines. setRouteLatLng keeps routeLocations in step with this list. Geofence
    // setting 5 reads this list while routeLocations is set.
    List<List<LatLng>> routeLatLng;
    List<List<Location>> routeLocations;
    Store s;
    // Status per id, keyed by the id as text. putStatus persists it as JSON under "bannerStatus".
    // getStatus adds 0 for ids it has not seen.
    Map<String, Integer> sm;
    Store store;
    SloUser su;
    TrmTicketingBridge tib;
    // The last map given to updateTakeMeThereLocations. Each entry is also written to prefs as
    // "takemethere-<key>".
    Map<String, String> tmm;
    TrmTrackingBridge trb;
    Vibrator vibrator;
    // Named text values held in memory only. setTempNvp writes and removes them; getNvp reads
    // them.
    Map<String, String> tempNvp = new HashMap<>();
    public List<Integer> alreadyAnimatedCon = new ArrayList<>();
    public List<Integer> alreadyAnimatedFnb = new ArrayList<>();
    public boolean shouldBufferBanners = false;
    boolean sync = false;
    // Cached departure bar, loaded from "currentDepBar" when null. setCurrentDepBar keeps the
    // field and the pref in step.
    BeaconActivityResult currentDepBar = null;
    // Cached guide bar, loaded from "currentGuideBar" when null. setCurrentGuideBar keeps the
    // field and the pref in step.
    BeaconActivityResult currentGuideBar = null;
    boolean forceBluetoothOn = false;
    // Beacon count published by setConcurrentRegionCount2 when an accumulation window closes.
    // Stays -1 until the first window closes.
    int currentAmountOfBeaconsInRange = -1;
    // Beacon count summed during the window that is still open.
    int tmp_currentAmountOfBeaconsInRange = 0;
    // Length of the accumulation window, 5000 ms.
    long regCounterResetInterval = 5000L;
    // End time of the open window. Its starting value of 0 makes the first
    // setConcurrentRegionCount2 call close a window at once.
    long regAccumIntervalDue = 0L;
    // Regions seen in the open window. concurrentRegions holds the set from the last closed
    // window.
    List<Region> tmp_concurrentRegions = new ArrayList<>();
    List<Region> concurrentRegions = new ArrayList<>();
    // Union of concurrentBeacons_new and concurrentBeacons_old, rebuilt by setConcurrentBeacons
    // and read by getConcurrentBeaconsString.
    List<Beacon> concurrentBeacons = new ArrayList<>();
    // Beacons collected in the current 5 s window.
    List<Beacon> concurrentBeacons_new = new ArrayList<>();
    // Beacons from the previous window. Keeping them lets a beacon stay listed for one more window
    // after its last report.
    List<Beacon> concurrentBeacons_old = new ArrayList<>();
    // End time of the current beacon window, in epoch milliseconds.
    long concurrentBeaconUpdate = 0L;
    Map<Integer, Boolean> fm = new HashMap<>();
    Infotainment infotainment = null;
    LoyaltyCampaignInfo loyalty = null;
    // Rating events, held in memory. addRatingEvent checks this list for duplicates and appends to
    // it after a successful post.
    List<RatingEvent> rel = new ArrayList<>();
    // Feedback events. Null until getFeedbackList loads "feedback_events"; after that, the post
    // callbacks append to it.
    List<FeedbackEvent> fel = null;
    // Beacon activity buffer, loaded lazily from "ba_buffer" by getBaBuffer.
    List<BeaconActivity> bal_buffer = null;
    // While false, addBaToBuffer returns at once and nothing is buffered.
    boolean useBaBuffer = false;
    // Client whose callbacks arrive at this object. onConnected disconnects it after reading one
    // location.
    GoogleApiClient mGoogleApiClient = null;
    // New beacons. onConnected writes a location into the last entry and saves the list as
    // "new_beacons".
    List<NewBeacon> nbl = new ArrayList<>();
    List<InfotainmentTypeIcon> itil = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    Map<String, Banner> bannerMap = new HashMap<>();
    public List<String> languages = new ArrayList<>();
    // User filter tokens, taken from the "myFilters" pref and split on '|'. Null until
    // getMyFilters or setMyFilters fills it.
    Set<String> myFilters = null;
    List<Geofence> geofences = new ArrayList<>();
    List<HabitConfig> habitConfig = new ArrayList<>();
    // Countdown for updateConActivity. A post happens only when the value is below 1, after which
    // it resets to 99, so starting from 99 the 100th call posts.
    int conUpdate = 99;
    List<InfotainmentType> itl = new ArrayList<>();
    CarParkGateway gw = null;
    CarParkPermission cpp = null;
    List<Stop> stopsl = new ArrayList<>();
    // Feature list. A null or empty list triggers a reload from "features" or the bundled
    // "fea.json".
    List<Feature> fl = null;
    // Feature instances. A null or empty list triggers a reload from "feature_instances" or the
    // bundled "fei.json".
    List<FeatureInstance> fi = null;
    // Voucher types and vouchers, each loaded once when null.
    List<LoyaltyVoucherType> lvtl = null;
    List<LoyaltyVoucher> lvl = null;
    // startPerf stamps perfStart, and addPerf appends elapsed times to perfLog.
    long perfStart = 0L;
    String perfLog = "";
    // Counter moved up by addBeacon and down by removeBeacon.
    int currentNumberOfBeacons = 0;
    List<Store> sl = null;
    // Key "<storeId>_<yyyy-MM-dd>" of the last menu request. fillMenuList skips any request with
    // the same key.
    String lastMenuDate = "";
    // Element types found by getActiveInfotainmentTypes, cleared at the start of each call.
    Set<Integer> cs = new HashSet<>();
    Set<InfotainmentType> its = new HashSet<>();
    // Visibility per category key; a missing key counts as visible in both
    // getFilteredInfotainmentList variants. fillCategoryMap keys it by 1-based index, while
    // fillCategoryMap2 keys it by element type id.
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    // Group refs of the items returned by the last getFilteredInfotainmentList(String) call.
    List<Integer> fiid = new ArrayList<>();
    // Group refs of the items returned by the last getFilteredInfotainmentList(String, boolean)
    // call. getFilteredBannersByScreen checks type 0 banners against it.
    List<Integer> fibid = new ArrayList<>();
    // Loyalty campaign ids gathered by the two-argument getFilteredInfotainmentList. Type 1
    // banners are checked against it.
    List<Integer> loyil = new ArrayList<>();
    // Maps a menu index to an element type id; filled by fillCategoryMap2.
    Map<Integer, Integer> categoryFilterMap = new HashMap<>();
    // Stored campaigns. getStoredCampaigns reloads it from the "campaigns" pref, and
    // setCampaigns(List) replaces it.
    List<Campaign> cl = null;
    List<Campaign> ocl = null;
    // Infotainments cached by setInfotainments and getStoredInfotainments2.
    List<Infotainment> il = null;
    // True until the first getStoredCampaigns call loads cl. doInfoInit plays the same role for
    // getStoredInfotainments2.
    boolean doInit = true;
    boolean doStoreInit = true;
    boolean doInfoInit = true;
    // Invitations. Because this starts as an empty list, getInvitations reads the "invitations"
    // pref only after setInvitations(null).
    List<Invitation> inl = new ArrayList<>();
    // Set by setCampaignActivity. updateCampaignsList posts its event only while this is non-null.
    CampaignsActivity ca = null;
    CampaignsGridActivity cga = null;
    // Silenced ids per notification type, each mapped to the epoch time at which its silence ends.
    // cleanDisturbMaps drops entries whose time has passed.
    Map<String, Long> menuMap = new HashMap<>();
    Map<String, Long> contentMap = new HashMap<>();
    Map<String, Long> timetableMap = new HashMap<>();
    // getGson(String) reuses gson only when the requested pattern equals this value.
    String lastGsonPattern = "";
    // Pattern used by getGson(). Here 'Z' reads and writes a numeric zone offset, unlike the
    // quoted 'Z' in the feedback and rating patterns.
    String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public Map<String, String> visitorMap = new HashMap<>();
    // Loyalty events the server has not yet accepted, persisted as "loyaltyEventQueue".
    List<LoyaltyEvent> lel = new ArrayList<>();
    // setTimer keeps its alarm manager and pending intent here, so a later call can cancel the
    // previous alarm before setting a new one.
    AlarmManager manager = null;
    PendingIntent pi = null;
    boolean registered = false;
    // app is the activity given to init or the constructor. ctx is its application context, used
    // for resources, prefs and system services.
    Activity app;
    Activity mw;
    Context ctx;

    static {
        TAG = Utils.class.getSimpleName();
        colorMapBerlin = new HashMap<>();
        colorMapMunich = new HashMap<>();
        colorMapDubai = new HashMap<>();
        // Colour values are hex RGB text, which getLineSignColor returns unchanged.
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
        // These entries hold two colours joined by '/', returned as one string.
        colorMapMunich.put("U7", "#458138/#BD132F");
        colorMapMunich.put("U8", "#BD132F/#F47922");
        colorMapDubai.put("MRed", "#9B1513");
        colorMapDubai.put("MGrn", "#00B760");
        icm = new HashMap<>();
        // Keys 1 to 25 are the category numbers that getFilterRes looks up.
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
        im = new HashMap<>();
        fim = new HashMap<>();
        fna = new HashMap<>();
    }

    // Used by getInstance. The public constructor taking an Activity makes further instances that
    // getInstance does not return.
    private Utils() {
    }

    // Copies in 1024-byte chunks until read returns -1. Any exception ends the copy quietly, so
    // the output can be partial. Neither stream is flushed or closed here.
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

    // Appends one event to the queue and persists the whole queue before sendLeEvent posts it.
    private List<LoyaltyEvent> addToLoyaltyEventQueue(LoyaltyEvent event) {
        // Reloads lel from prefs when it is empty. Without this, the write below would overwrite
        // events queued before a restart.
        getLoyaltyEventQueue();
        lel.add(event);
        // commit writes at once, so the queue is on disk before the request that follows starts.
        prefs.edit().putString("loyaltyEventQueue", getGson().toJson(lel)).commit();
        return lel;
    }

    // Segment filters are '|'-separated groups that must all match; within a group, ','-separated
    // values need only one match. For "a|b,c", a campaign is kept when a matches and b or c
    // matches.
    private List<Campaign> applySegmentFilter(List<Campaign> campaigns) {

        List<Campaign> filteredCampaigns = new ArrayList<>();

        for (Campaign camp : campaigns) {
            if (camp.getSegmentFilters() == null || camp.getSegmentFilters().equals("")) {
                filteredCampaigns.add(camp); // show the campaigns when no filter is set

                continue;
            } else { // apply filter
                boolean shouldShow = true;

                // get filters for current campaign
                String[] filters = camp.getSegmentFilters().split("\\|");
                // When both "i_rel" and "a_rel" appear in the filter text, the loop below stops at
                // the first group containing "i_rel", leaving that group and all later ones
                // unchecked. For "a_rel:x|i_rel:y|z", only the first group is tested.
                boolean isBothRel = false;
                if (camp.getSegmentFilters().contains("i_rel") && camp.getSegmentFilters().contains("a_rel"))
                    isBothRel = true;

                for (String f : filters) {
                    boolean multipleFiltersForSegment = false;

                    multipleFiltersForSegment = f.split(",").length > 1;

                    if (isBothRel && f.contains("i_rel"))
                        break; // stop checking when both relevances are specified in filters

                    // Group with several values: isInMyFilterCategory is called for each until one
                    // matches. If none does, the campaign is dropped and the remaining groups are
                    // skipped.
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
                        // Once shouldShow is false, the short-circuit skips later single-value
                        // groups, but the loop still goes through the remaining groups.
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

    // Registers the listener, then calls it once with the value stored under the preference's key
    // in the default preferences, or "" when absent. The summary therefore shows the current value
    // at once.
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

    // Returns !cond when the point lies inside any polygon, else cond. With cond false the result
    // means "inside", so a point inside one polygon gives true. With cond true it means "outside".
    private boolean checkGeofenceConditions(LatLng myLatLng, List<List<LatLng>> geofencePolygon, boolean cond) {

        for (List<LatLng> inside : geofencePolygon) {
            // With geodesic false, polygon edges are not treated as great-circle arcs.
            boolean contains = PolyUtil.containsLocation(myLatLng, inside, false);
            if (contains) return !cond;
        }
        return cond;
    }

    // Same rule as checkGeofenceConditions, applied to a whole route: any single route point
    // inside any polygon returns !cond.
    private boolean checkGeofenceRouteConditions(List<LatLng> myRouteLatLng, List<List<LatLng>> geofencePolygon, boolean cond) {
        for (List<LatLng> inside : geofencePolygon) {
            for (LatLng myLatLng : myRouteLatLng) {
                boolean contains = PolyUtil.containsLocation(myLatLng, inside, false);
                if (contains) {
                    return !cond;
                }
            }
        }
        return cond;
    }

    // Drops silence entries whose end time has passed. Removal goes through the iterator, because
    // removing from the map inside a key-set loop would throw ConcurrentModificationException.
    private void cleanDisturbMaps() {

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

    // Each line gets a trailing "\n", so "a\nb" without a final newline comes back as "a\nb\n". On
    // an IOException, the text read so far is returned. The stream is closed in the finally block.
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
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // Produces lower-case hex, high nibble first, two characters per byte. 0xA5 gives "a5", and a
    // 20-byte digest gives 40 characters.
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // data[i] is sign-extended to int before >>>, so the & 0x0F mask is what keeps only
            // the high nibble. For 0xF0 (-16) the result is 15.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop body runs twice: first for the high nibble, then for the low nibble loaded
            // at the end of the first pass.
            do {
                // 0 to 9 map to '0'..'9'; 10 to 15 map to 'a'..'f'.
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

    // Keys categoryFilter by 1-based index and reads "con_cat_menu_filter_<i>", defaulting to
    // visible. When categories is null or empty, only the clear runs, the map stays empty and
    // every category stays visible.
    private void fillCategoryMap() {

        categoryFilter.clear();
        String[] categories = this.categories;
        if (categories != null && categories.length > 0) {
            for (int i = 1; i <= this.categories.length; i++) {
                categoryFilter.put(i, prefs.getBoolean("con_cat_menu_filter_" + i, true));
            }
        }
    }



    // Rebuilds categories from the active infotainment types and keys categoryFilter by element
    // type id, while the pref key uses the 0-based list index. For example, the type at index 0
    // with id 7 reads "con_cat_menu_filter_0" and is stored under 7.
    private void fillCategoryMap2() {
        categoryFilter.clear();
        categoryFilterMap.clear();

        // getActiveInfotainmentTypes runs the filtered content pipeline, which reads
        // categoryFilter. That map has just been cleared, so every type that has content is
        // counted.
        List<InfotainmentType> efList = u.getActiveInfotainmentTypes();

        categories = new String[efList.size()];

        for (int i = 0; i < efList.size(); i++) {
            categories[i] = efList.get(i).getTitle();
            categoryFilter.put(efList.get(i).getElementTypeId(), u.getPrefs().getBoolean("con_cat_menu_filter_" + i, true));
            categoryFilterMap.put(i, efList.get(i).getElementTypeId());
        }
    }

    // Application id plus ".cachetimer", the same result as getAction(".cachetimer").
    private String getAction() {
        return LibBuildConfig().getApplicationId() + ".cachetimer";
    }

    // Parses epoch milliseconds from text and formats them in the default time zone. Non-numeric
    // text throws NumberFormatException.
    private String getTimestampToString(String timestamp) {

        Date date = new Date(Long.parseLong(timestamp));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return format.format(date);
    }


    private void initFm() {
        String fm = prefs.getString("fnb_filter", "");
    }

    // Starts with forcedStart false; title travels as the "feature_position" extra.
    private void startActivity(Class<?> clazz, Context con, String title) {
        startActivity(clazz, false, con, title);
    }

    // Method-level synchronized already serializes callers, so only one instance is made here.
    // Both u and instance are set to it, and instance methods use either one.
    public static synchronized Utils getInstance() {
        if (u == null) {
            synchronized (Utils.class) {
                u = new Utils();
                instance = u;
                instance = u;
            }
        }
        return u;
    }

    // Starts the package's launcher activity. Returns false when the package has no launch intent
    // or no activity handles it.
    private boolean startApp(String packageName) {
        PackageManager manager = ctx.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            ctx.startActivity(i);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "Application not found: " + packageName);
            return false;
        }
    }

    // With open false, returns true when low < value < high; with open true, returns the reverse.
    // For low 20 and high 40, value 38 gives true with open false and false with open true. Value
    // 40 gives false with open false.
    private boolean rangeCompare(int value, int low, int high, boolean open) {

        if (open) {
            return !(low < value && high > value);
        } else {
            return !(low >= value || high <= value);
        }
    }

    // Builds the BigDecimal from the decimal text rather than the binary double, so round(2.345,
    // 2) gives 2.35. new BigDecimal(2.345) would hold 2.34499... and round to 2.34. A null value
    // throws.
    public static Double round(Double value, int places) {
        BigDecimal bd = new BigDecimal(value.toString());
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    // Stored as "a,b" for getLastFlipperIndex; data needs at least two elements.
    private void saveLastFlipperIndex(int[] data) {

        prefs.edit().putString("lastFlipperIndex", data[0] + "," + data[1]).apply();
        Log.d(TAG, "save last index: " + data[0] + "," + data[1]);
    }

    // Called after each package load. Only one call in a hundred posts the refresh event.
    private void updateConActivity() {

        Log.d(TAG, "FCM updateConActivity: " + conUpdate);

        if (conUpdate < 1) {
            EventBus.getDefault().post(new MessageEvent("updateConList"));

            conUpdate = 99;
        } else {
            conUpdate--;
        }
    }

    // Asks the server for the user's segment filters. On success, the "result" text replaces
    // myFilters and open campaign lists are told to refresh. A missing "result" key stores "",
    // which splits into a set holding one empty string.
    private void updateMyFilters() {
        String url = LibConst.getInstance().BASE_URL_CON + "/getMyFilters?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (throwable != null) {
                    Log.d(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() + ", details: " + throwable.getMessage());
                }

                if (headers != null && headers.length > 0) {
                    Log.d(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }

                // Toasts only in debug builds; a failure otherwise leaves myFilters unchanged.
                if (lbc.isDEBUG()) {
                    Toast.makeText(ctx, lbc.getApplicationId() + ": HTTP ERROR! getMyFilters", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String result;

                try {
                    result = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "";
                }

                setMyFilters(result);
                updateCampaignsList();
            }
        });
    }

    // Fetches bike stations from url and stores the total number of free bikes for display.
    private void getBikes(String url) {
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (lbc.isDEBUG()) {
                    Toast.makeText(ctx.getApplicationContext(), lbc.getApplicationId() + ": HTTP ERROR! bikes", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "bikes: " + response.toString());

                int freeBikes = 0;

                try {
                    JSONArray resources = response.getJSONArray("resources");

                    // An empty station list stores "0" and returns before the UPDATE_IMP event is
                    // posted.
                    if (resources.length() < 1) {
                        prefs.edit().putString("numberOfFreeBikes", "0").apply();
                        Log.d(TAG, "bikes numberOfFreeBikes: " + 0);
                        return;
                    }

                    // sum the free bikes of all stations, skipping entries without a valid count
                    for (int i = 0; i < resources.length(); i++) {
                        try {
                            freeBikes += Integer.parseInt(resources.getJSONObject(i).getString("numberOfFreeBikes"));
                        } catch (Exception e) {
                            // entry skipped
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Counts above 9 are shown as "9+": stations with 4 and 7 free bikes store "9+",
                // while 3 and 5 store "8". A missing "resources" array lands in the catch, stores
                // "0" and still posts the event.
                prefs.edit().putString("numberOfFreeBikes", freeBikes > 9 ? "9+" : "" + freeBikes).apply();
                Log.d(TAG, "bikes numberOfFreeBikes: " + freeBikes);

                EventBus.getDefault().post(new MessageEvent("UPDATE_IMP"));
            }
        }, "Basic BASIC_AUTH_CREDENTIALS");
    }

    // A null or empty url sends nothing.
    private void getCars(String url) {
        if (url != null && !url.equals("")) {
            AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (lbc.isDEBUG()) {
                        Toast.makeText(ctx.getApplicationContext(), lbc.getApplicationId() + ": HTTP ERROR! cars", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d(TAG, "cars: " + response.toString());
                    handleCars(response);
                }
            }, "Basic BASIC_AUTH_CREDENTIALS");
        }
    }

    // Counts free cars as the number of entries in "resources", not as a sum of fields. The stored
    // text is capped at "9+" but the return value is the full count: 12 returns 12 and stores
    // "9+".
    private int handleCars(JSONObject response) {
        int freeCars = 0;

        try {
            Log.d(TAG, "json car: " + response.toString());

            if (response.toString().equals("")) {
                return 0;
            }

            // A missing "resources" array throws here and leaves the count at 0, which is then
            // stored and announced.
            freeCars = response.getJSONArray("resources").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "cars numberOfFreeCars: " + freeCars);

        prefs.edit().putString("numberOfFreeCars", freeCars > 9 ? "9+" : "" + freeCars).apply();

        EventBus.getDefault().post(new MessageEvent("UPDATE_IMP"));

        return freeCars;
    }

    // Passes "", which makes getStoredCampaigns reload from prefs on every call, since it reloads
    // for any non-null filter.
    private List<Campaign> getFilteredCampaignList() {
        return getFilteredCampaignList("");
    }

    // Persists the raw JSON under "banners" before parsing. The parsed list then goes to
    // u.setBanners(List), which only replaces the cached field.
    private void setBanners(String bannerJson) {

        String json = bannerJson.toString();

        if (json != null) {
            Log.d(TAG, "BANNERS_CAT RESULT: " + json);
            getPrefs().edit().putString("banners", json).apply();
        }

        List<Banner> bannerList = getGson().fromJson(json, new TypeToken<List<Banner>>() {
        }.getType());
        u.setBanners(bannerList);
    }

    // Stores the raw JSON under "filterCategories", then caches the parsed list sorted by
    // InfotainmentType's natural order. getFilterCategories sorts the same way when it loads from
    // prefs.
    private void setFilterCategories(String filterCatJson) {

        String json = filterCatJson.toString();

        if (json != null) {
            Log.d(TAG, "FILTER_CAT RESULT1: " + json);
            getPrefs().edit().putString("filterCategories", json).apply();
        }

        List<InfotainmentType> ucList = getGson().fromJson(json, new TypeToken<List<InfotainmentType>>() {
        }.getType());

        Collections.sort(ucList);
        setFilterCategories(ucList);
    }

    // Persists the raw icon JSON, then caches the parsed list through
    // setFilterCategoryIcons(List).
    private void setFilterCategoryIcons(String filterCatJson) {

        String json = filterCatJson.toString();

        if (json != null) {
            Log.d(TAG, "FILTER_CAT_ICON RESULT1: " + json);
            getPrefs().edit().putString("filterCategoryIcons", json).apply();
        }

        List<InfotainmentTypeIcon> itil = getGson().fromJson(json, new TypeToken<List<InfotainmentTypeIcon>>() {
        }.getType());

        setFilterCategoryIcons(itil);
    }

    // Creates the build config once from ctx. Later calls return the same object until init or a
    // recache replaces it.
    public Trm.LibBuildConfig LibBuildConfig() {
        if (lbc == null) {
            lbc = new LibBuildConfig(ctx);
        }

        return lbc;
    }

    // Registers the platform's default https socket factory on the given client's connection manager.
    public static HttpClient wrapClient(HttpClient client) {
        try {
            // Needs u and its ctx to be set. If the Play services security provider cannot be
            // installed, the exception lands in the catch and null is returned.
            ProviderInstaller.installIfNeeded(u.ctx);

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();

            ClientConnectionManager connectionManager = client.getConnectionManager();
            // Registers https on port 443 in the client's own scheme registry, using the
            // platform's default SSL socket factory.
            connectionManager.getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // The new client shares the connection manager and parameters of the one passed in.
            // Callers must handle the null returned on any failure.
            return new DefaultHttpClient(connectionManager, client.getParams());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Malformed JSON becomes an empty list, which setGeofences(List) then persists over the stored
    // fences. Input that Gson reads as null, such as "", stores nothing and leaves the field null,
    // so getGeofences reloads from prefs.
    private void setGeofences(String geofences) {
        List<Geofence> fences;

        try {
            fences = getGson().fromJson(geofences, new TypeToken<List<Geofence>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            fences = new ArrayList<>();
        }

        setGeofences(fences);
    }

    // Same pattern for habit configs: bad JSON persists an empty list, and a null result skips the
    // write.
    private void setHabitConfig(String habitConfig) {
        List<HabitConfig> configList;

        try {
            configList = getGson().fromJson(habitConfig, new TypeToken<List<HabitConfig>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            configList = new ArrayList<>();
        }

        setHabitConfigs(configList);
    }

    // Bad JSON persists an empty property list through setProperties(List).
    private void setProperty(String property) {
        List<TrmProperty> properties;

        try {
            properties = getGson().fromJson(property, new TypeToken<List<TrmProperty>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            properties = new ArrayList<>();
        }

        setProperties(properties);
    }

    // Persists the raw JSON under "languages" and caches the parsed list. getLanguages reloads
    // from that pref only while the cache is null or empty.
    private void setLanguages(String langJson) {

        String json = langJson.toString();

        if (json != null) {
            Log.d(TAG, "LANGUAGES_CAT RESULT: " + json);
            getPrefs().edit().putString("languages", json).apply();
        }

        List<String> languages = getGson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());

        setLanguages(languages);
    }

    // Bad JSON becomes an empty list, which setOnboarding(List) persists.
    private void setOnboarding(String onboardingTypes) {

        List<Onboarding> onboardings;

        try {
            onboardings = getGson().fromJson(onboardingTypes, new TypeToken<List<Onboarding>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            onboardings = new ArrayList<>();
        }

        setOnboarding(onboardings);
    }

    // Returns the first property in altLang whose code equals the given property's code, or null.
    private TrmProperty getAltPropertyByLangAndCode(TrmProperty texts, String altLang) {

        List<TrmProperty> props = getProperties();

        for (TrmProperty property : props) {
            if (property.getLang().equals(altLang) && property.getCode().equals(texts.getCode())) {
                return property;
            }
        }

        return null;
    }

    // next 03:00, today or tomorrow
    private long getNextUuidSwitchTime() {
        // Seconds and milliseconds of c keep their current values, and the Date setters work in
        // the default time zone. Called at 14:20:15 it gives tomorrow 03:00:15; called at 01:10:05
        // it gives today 03:00:05.
        Date c = new Date();
        c.setHours(3);
        c.setMinutes(0);

        Date now = new Date();

        if (now.getHours() >= 3) {
            c = new Date(c.getTime() + 1000 * 60 * 60 * 24);
        } else {
            c = new Date(c.getTime());
        }

        return c.getTime();
    }

    private List<FeedbackEvent> getFeedbackList() {
        // The pattern quotes 'Z', so it reads a literal letter rather than a zone offset.
        // getGson(String) may swap the shared gson for one built with this pattern.
        if (fel == null) {
            fel = getGson("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").fromJson(getPrefs().getString("feedback_events", "[]"), new TypeToken<List<FeedbackEvent>>() {
            }.getType());
        }

        return fel;
    }

    // Appends one beacon activity and saves the whole buffer under "ba_buffer".
    public void addBaToBuffer(BeaconActivity beaconActivity) {
        if (!useBaBuffer)
            return;

        try {
            getBaBuffer().add(beaconActivity);

            // A ConcurrentModificationException during serialization is swallowed. The activity
            // then stays in memory, but the stored buffer is not updated until the next successful
            // write.
            prefs.edit().putString("ba_buffer", u.getGson().toJson(bal_buffer)).apply();
        } catch (ConcurrentModificationException e) {

        }


    }

    /**
     * A null or empty lel is loaded from prefs, so events stored before a restart are kept.
     */
    private List<LoyaltyEvent> getLoyaltyEventQueue() {
        // Because an empty queue reloads from prefs, clearing only the field would bring old
        // events back. clearLoyaltEventQueue therefore clears both.
        if (lel == null || lel.isEmpty()) {
            lel = getGson().fromJson(prefs.getString("loyaltyEventQueue", "[]")
                    , new TypeToken<List<LoyaltyEvent>>() {
                    }.getType());
        }
        return lel;
    }

    // Returns the first process at foreground importance that does not host a running service, or
    // null.
    private ActivityManager.RunningAppProcessInfo getForegroundApp() {
        if (am == null) {
            am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (!isRunningService(processInfo.processName))
                    return processInfo;
            }
        }

        return null;
    }

    // Returns the top activity of the first task whose base activity package equals the process
    // name. Null when none matches or processInfo is null.
    private ComponentName getActivityForApp(ActivityManager.RunningAppProcessInfo processInfo) {
        if (processInfo == null)
            return null;

        if (am == null) {
            am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(9999);

        ComponentName componentInfo = null;

        for (ActivityManager.RunningTaskInfo task : runningTaskInfo) {
            if (task.baseActivity.getPackageName().equals(processInfo.processName)) {
                componentInfo = task.topActivity;
                break;
            }
        }

        return componentInfo;
    }

    // True when the caller's process is still in the foreground and, if callerActivity is given,
    // that same activity is on top. ComponentName.compareTo compares package and class.
    private boolean isStillActive(ActivityManager.RunningAppProcessInfo callerProcess, ComponentName callerActivity) {
        if (callerProcess == null) {
            return false;
        }

        ActivityManager.RunningAppProcessInfo foregroundApp = getForegroundApp();
        ComponentName currentActivity = getActivityForApp(foregroundApp);

        if (foregroundApp != null && foregroundApp.processName.equals(callerProcess.processName)) {
            if (callerActivity != null && currentActivity.compareTo(callerActivity) != 0) {
                Log.d(TAG, "isStillActive returns false - CallerProcess: " + callerProcess.processName + " CurrentProcess: " + (foregroundApp == null ? "null" : foregroundApp.processName) + " CallerActivity:" + (callerActivity == null ? "null" : callerActivity.toString()) + " CurrentActivity: " + (currentActivity == null ? "null" : currentActivity.toString()));
                return false;
            }
            return true;
        } else {
            Log.d(TAG, "isStillActive returns false - CallerProcess: " + callerProcess.processName + " CurrentProcess: " + (foregroundApp == null ? "null" : foregroundApp.processName) + " CallerActivity:" + (callerActivity == null ? "null" : callerActivity.toString()) + " CurrentActivity: " + (currentActivity == null ? "null" : currentActivity.toString()));
            return false;
        }
    }

    // True when any running service reports this process name. Null or empty names give false.
    private boolean isRunningService(String processName) {
        if (processName == null || processName.isEmpty())
            return false;

        if (am == null) {
            am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<ActivityManager.RunningServiceInfo> runningServiceInfo = am.getRunningServices(9999);

        for (ActivityManager.RunningServiceInfo service : runningServiceInfo) {
            if (service.process.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    public void addBeacon() {
        currentNumberOfBeacons++;
    }

    // Posts one feedback event unless one for the same infotainment ref is already known. The
    // event joins fel only after the server accepts it, and updateMyFilters then refreshes the
    // segment filters.
    public void addFeedbackEvent(final FeedbackEvent feedbackEvent, boolean like) {

        // getFeedbackList also makes sure fel is non-null before the callbacks below append to it.
        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == feedbackEvent.getInfotainmentRef()) {
                return;
            }
        }

        String json = getGson().toJson(feedbackEvent);
        Log.d(TAG, "POST REST (Feedback):  " + json);

        StringEntity jsonParams = null;

        try {
            // On an encoding failure the entity stays null and the request is still sent.
            jsonParams = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvent?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(), jsonParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Either response shape counts as success. fel is not written to prefs here.
                fel.add(feedbackEvent);

                updateMyFilters();

                Log.d(TAG, "POST REST RESULT:  " + response.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                fel.add(feedbackEvent);

                updateMyFilters();

                Log.d(TAG, "POST REST RESULT:  " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "onFailure: " + throwable.getMessage());

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

        });

    }

    // Second static reference to the getInstance object. setBp, assetToString and other methods go
    // through it.
    private static Utils instance;

    // campaign data that are active at the moment
    Campaign currentCampaign;


    // Posts a batch of feedback events without a duplicate check. They join fel only after the
    // server accepts them, and filters are then refreshed.
    public void addFeedbackEvents(final List<FeedbackEvent> feedbackEvents, boolean verified) {
        // Loads fel so the success callbacks have a list to add to.
        for(FeedbackEvent fe: getFeedbackList()){

        }

        String json = getGson().toJson(feedbackEvents);
        Log.d(TAG, "POST REST (Feedback):  "+json);

        StringEntity entity = null;
        try {
            entity = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(), entity, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "onFailure: " + throwable.getMessage());
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d(TAG, "onSuccess");

                fel.addAll(feedbackEvents);
                Utils.this.updateMyFilters();
                Log.d(TAG, "POST REST RESULT:  "+response.toString());

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.d(TAG, "onFailure2: ");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "onSuccess");

                fel.addAll(feedbackEvents);
                Utils.this.updateMyFilters();
                Log.d(TAG, "POST REST RESULT:  "+response.toString());

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.d(TAG, "onFailure1: ");
            }


        });
    }

    // Appends "|id: elapsed", with elapsed measured from startPerf. startPerf at 1000 and
    // addPerf("load") at 1250 give "start:1000|load: 250".
    public void addPerf(String id){
        long perfCurr = new Date().getTime();
        perfLog += "|" + id + ": " + (perfCurr - perfStart);
    }

    // Posts one rating unless rel already holds one for the same infotainment ref; rel gets the
    // event only on success. The request carries no user id.
    public void addRatingEvent(final RatingEvent ratingEvent) {
        // check if event is already registered
        for (RatingEvent re : rel) {
            if (re.getInfotainmentRef() == ratingEvent.getInfotainmentRef()) {
                return;
            }
        }

        // Uses its own Gson with a quoted 'Z' date pattern, so the shared gson is left untouched.
        String json = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create().toJson(ratingEvent);
        Log.d(TAG, "POST REST:  "+json);

        StringEntity entity = null;
        try {
            entity = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setRatingEvent?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), entity, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "onFailure: " + throwable.getMessage());
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "onSuccess");

                rel.add(ratingEvent);

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.d(TAG, "onFailure2: ");
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.d(TAG, "onFailure1: ");
            }


        });
    }

    // Reads a bundled asset as text with its line breaks removed. Any IOException, such as for a
    // missing file, gives "[]" so JSON callers parse an empty list.
    public String assetToString(String fileName){
        Log.d(TAG, "assetToString: " + fileName );

        String res = "[]";
        try {
            AssetManager am = ctx.getAssets();
            InputStream is;
            is = am.open(fileName);
            if (is != null) {
                res = instance.getStringFromInputStream(is);
                is.close();
            }else{
                return "[]";
            }

        } catch (IOException e) {
            Log.d(TAG, "assetToString (" + fileName +"): ERROR" );
            e.printStackTrace();
            return "[]";
        }

        Log.d(TAG, "assetToString (" + fileName +"): " + res );

        return res;
    }

    // Clears the in-memory queue and removes the pref synchronously. Both steps are needed,
    // because getLoyaltyEventQueue reloads from prefs when the field is empty.
    public void clearLoyaltEventQueue(){
        lel = new ArrayList<>();
        prefs.edit().remove( "loyaltyEventQueue" ).commit();
    }

    // Clears departure, guide, timetable and ticker state only when no region is ranging.
    // getConcurrentRegionCount also returns 0 while the app is switched off, so the reset happens
    // then too.
    public void clearSpFileds() {
        // check if any beacon region still ranges, if therre is nothing to range in a region then do a reset of all data;
        if (getConcurrentRegionCount() <= 0) {
            prefs.edit().remove("tt_list").apply();
            prefs.edit().remove("tt_stationName").apply();
            prefs.edit().remove("currentBar").apply();
            // Goes through the setters so the cached bar fields are cleared along with their
            // prefs.
            instance.setCurrentDepBar(null);
            instance.setCurrentGuideBar( null );
            prefs.edit().remove("ticker").apply();
            prefs.edit().remove("ticker_html").apply();
            prefs.edit().remove("ticker_html_wear").apply();
            prefs.edit().remove("numberOfFreeBikes").apply();
            prefs.edit().remove("numberOfFreeCars").apply();
        }
    }

    // Builds a non-cancelable dialog whose OK button closes it.
    public AlertDialog createDialog(String title, Spanned message, Context con){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(con);

        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        return builder.create();
    }

    // Requests one high-accuracy fix: numUpdates 1 ends the request after the first result. The 3
    // s interval and 1 s fastest interval bound how soon that result arrives.
    public LocationRequest createLocationRequest() {
        LocationRequest res = LocationRequest.create();

        res.setNumUpdates(1);
        res.setInterval(3000L);
        res.setFastestInterval(1000L);
        res.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return res;
    }

    // The picker offers 0 to 10 without wrap-around. OK sends the chosen value as
    // "numberOfTickets" in a Message to callback, then closes the dialog.
    public AlertDialog createNumberPickerDialog(String title, Spanned message, Context con, final Handler.Callback callback){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(con);

        final NumberPicker np = new NumberPicker(con);
        np.setMaxValue(10);
        np.setMinValue(0);
        np.setWrapSelectorWheel(false);
        builder.setView(np);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Message m = new Message();
                m.getData().putInt("numberOfTickets", np.getValue());
                callback.handleMessage(m);
                dialog.cancel();
            }
        });


        return builder.create();
    }

    public int currentNumberOfBeacons() {
        return currentNumberOfBeacons;
    }

    // Schedules sendTo to open after mDelayTime ms, then ends the process with System.exit(0).
    // requestCode serves both as the pending intent id and as an extra. A null context or any
    // exception leaves the process running.
    public void doRestart(Context c, long mDelayTime, Class sendTo, int requestCode) {
        try {
            //check if the context is given
            if (c != null) {
                PackageManager pm = c.getPackageManager();
                //check if we got the PackageManager
                if (pm != null) {
                    //create the intent for the given activity
                    Intent mStartActivity = new Intent(c, sendTo);
                    mStartActivity.putExtra("requestCode", requestCode);
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    int mPendingIntentId = requestCode;
                    PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                    // RTC uses wall-clock time and does not wake a sleeping device.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + mDelayTime, mPendingIntent);
                    System.exit(0);
                }
            }
        } catch (Exception ex) {

        }
    }

    // At density 2.0, 16 dp gives 32.0 px.
    public float dpToPix(int dp) {
        // Convert the dps to pixels, based on display metrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, ctx.getResources().getDisplayMetrics());
    }

    // True when any feature instance with this code has status 1.
    public boolean featureActive(int f) {
        for (FeatureInstance fi : getAllFeatureInstances()) {
            if (fi.getFeatureCode() == f) {
                if(fi.getFeatureStatus()==1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A store id of 0 is ignored. The last store is saved before the date check, so it is updated
     * even when the request is skipped. lastMenuDate is set before the request is sent, so a
     * second call for the same store and day returns early whatever the first request's outcome.
     */
    public void fillMenuList(int restoId, Date day){
        if(restoId==0){
            return;
        }

        prefs.edit().putInt("last_menu", restoId).apply();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, dd. MMM.");
        final String sDay = sdf.format(day);

        if((restoId + "_" + sDay).equals(lastMenuDate)){
            return;
        }

        lastMenuDate = restoId + "_" + sDay;

        // The store id, date and current language all go into the query.
        String url = LibConst.getInstance().BASE_URL_FNB + "/getDishList?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&storeId="+ restoId + "&date="+ sDay +"&lang="+instance.getLanguage();
        // The failure callbacks do nothing, so dl keeps the previously loaded dishes.
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<Dish> res = new ArrayList<>();

                Log.d(TAG, "res: " + response.toString());
                Log.d(TAG, "res length2: " + response.length());

                Log.d(TAG, "res length: " + response.length());

                // The parsed list replaces the dish list on the singleton; an empty array gives an
                // empty list.
                List<Dish> dishes = getGson().fromJson( response.toString(), new TypeToken<List<Dish>>() {
                }.getType() );

                Utils.getInstance().setDishes(dishes);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            }
        });



    }

    // Reloads from "loyalty_accounts" while the cache is null or empty.
    public List<LoyaltyAccount> getAccounts() {
        if(lal==null||lal.size()<1){
            lal = getGson().fromJson(prefs.getString("loyalty_accounts", "[]"), new TypeToken<List<LoyaltyAccount>>() {
            }.getType());
        }

        return lal;
    }

    public List<InfotainmentType> getActiveInfotainmentTypes() {
        String tmp = "";

        return getActiveInfotainmentTypes(tmp);
    }

    // Keeps infos whose own status and whose campaign's status are both above 0. Campaign type 3
    // also needs the reward's current tier type to be set and equal to the info's tier id; other
    // types need nothing more.
    public List<LoyaltyCampaignInfo> getActiveLoyaltyCampaignInfo() {
        List<LoyaltyCampaignInfo> res = new ArrayList<>();

        for(LoyaltyCampaignInfo lci : getLoyaltyCampaignInfo()){
            if(lci.getLoyaltyCampaignRef().getStatus()>0&&lci.getStatus()>0){
                LoyaltyCampaign lc = lci.getLoyaltyCampaignRef();
                boolean add = true;

                if(lc.getCampaignType() == 3){
                    // check tier
                    //  check if current level and level in reward are the same
                    if(lc.getLoyaltyRewardType().getRewardCurrentTierType()!=null&&lci.getLoyaltyTierId()==lc.getLoyaltyRewardType().getRewardCurrentTierType()){

                    }else{
                        add = false;
                    }
                }


                if(add){
                    res.add(lci);
                }
            }
        }

        return res;
    }

    // Falls back to app when no current activity is set.
    public Activity getActivity(){
        return currentActivity == null ? app : currentActivity;
    }

    public List<FeatureInstance> getAllFeatureInstances() {
        if(fi==null||fi.size()<1){
            // The bundled asset is read every time the list reloads, even when the pref exists,
            // because it is evaluated as the default argument.
            fi = getGson().fromJson(prefs.getString("feature_instances", assetToString("fei.json")), new TypeToken<List<FeatureInstance>>() {
            }.getType());

        }
        Log.d(TAG, "getAllFeatureInstances: " + fi.size());

        return fi;
    }

    // Distinct languages across all features.
    public Set<String> getAllFeatureLanguages() {
        Set<String> res = new HashSet<>();
        for(Feature f : getAllFeatures()){
            res.add(f.getLanguage());
        }

        return res;
    }

    public List<Feature> getAllFeatures() {
        if(fl==null||fl.size()<1){
            fl = getGson().fromJson(prefs.getString("features", assetToString("fea.json")), new TypeToken<List<Feature>>() {
            }.getType());
        }

        Log.d(TAG, "getAllFeatures: " + fl.size());

        return fl;

    }

    public List<Infotainment> getAllInfotainments() {
        return getStoredInfotainments();
    }

    // Loads the buffer once. Later calls return the same list that addBaToBuffer appends to.
    public List<BeaconActivity> getBaBuffer(){
        if (bal_buffer == null) {
            bal_buffer = instance.getGson().fromJson(prefs.getString("ba_buffer", "[]"), new TypeToken<List<BeaconActivity>>() {
            }.getType());
        }
        return bal_buffer;
    }

    // Linear search; null when no banner has this id.
    public Banner getBannerById(int id) {
        for(Banner b : getBanners()){
            if(b.getId().equals(id)){
                return b;
            }
        }
        return null;
    }

    // Reloads from "banners" while the cache is null or empty.
    public List<Banner> getBanners() {
        if (banners == null || banners.size() < 1) {
            banners = instance.getGson().fromJson(prefs.getString("banners", "[]"), new TypeToken<List<Banner>>() {
            }.getType());
        }

        return banners;
    }

    // return banners for a selected Screen/Fragment
    public List<Banner> getBannersByScreen(String ref) {
        List<Banner> res = new ArrayList<>();
        for(Banner b: getBanners()){
            List<String> splits = Arrays.asList(b.getScreen().split("\\|"));
            if(splits.contains(ref)){
                if(getStatus(b.getId()) != 3) {
                    res.add(b);
                }
            }

        }
        return res;
    }

    // Created on first use for ctx's application.
    public BeaconManager getBm() {
        if(bm == null){
            bm = BeaconManager.getInstanceForApplication(ctx);
        }

        return bm;
    }

    // May be null before init(Activity) or setBp has run.
    public SharedPreferences getBp() {
        Log.d(TAG, "bp = null: " + (bp==null));
        return bp;
    }

    // Caches the adapter address under "btmac". With no adapter it returns "" and caches nothing,
    // so later calls try again.
    public String getBtMac() {
        if(prefs.getString("btmac", "").equals("")){
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter==null){
                return "";
            }
            String bluetoothMacAddress = adapter.getAddress();
            prefs.edit().putString("btmac", bluetoothMacAddress).apply();
        }
        return prefs.getString("btmac", "");
    }

    public Campaign getCampaign() {
        return currentCampaign;
    }

    // Beacon refs are '|' lists in the "uuid-major-minor" form built by getStringFromBeacon.
    // Campaigns go through the segment and time filters first, and a campaign that lists the
    // beacon twice is added twice.
    public List<Campaign> getCampaignByBeacon(String beacon) {
        List<Campaign> res = new ArrayList<>();
        for (Campaign campaign : getTimeFilteredCampaignList(getStoredCampaigns())) {
            if(campaign.getBeaconRef()==null){
                continue;
            }
            String[] cData = campaign.getBeaconRef().split("\\|");
            for(String oneCamp : cData){
                if(oneCamp.equals(beacon)){
                    res.add(campaign);
                }
            }
        }

        return res;
    }

    public CarParkPermission getCapPermission() {
        return cap;
    }

    public List<CarParkPermission> getCapPermissions() {
        if(capp==null)
        {
            capp = getGson().fromJson(prefs.getString("carparkPermissions", "[]"),
                    new TypeToken<List<CarParkPermission>>() {
                    }.getType());

        }
        return capp;
    }

    // Permissions whose invitation ref equals the argument.
    public List<CarParkPermission> getCappByInvitationRef(int invitationRef) {
        List<CarParkPermission> res = new ArrayList<>();
        for (CarParkPermission cap : getCapPermissions()) {
            if (cap.getInvitationRef() == invitationRef) {
                res.add(cap);
            }
        }
        return res;
    }

    // Loaded once from "carparks" when null.
    public List<CarPark> getCarParks(){
        if (capl == null) {
            capl = getGson().fromJson(prefs.getString("carparks", "[]"),
                    new TypeToken<List<CarPark>>() {
                    }.getType());
        }
        return capl;
    }

    // Loads car parks. An array response replaces and persists capl; an object response is only
    // logged.
    public void getCarParksFromRest() {

        final String token = instance.getSloToken();

        String burl = LibConst.getInstance().BASE_URL_CAP + "/getCarParks" + "?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key)  ;

        AsyncHttp.getSpecialJson(ctx, burl, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable, Throwable errorResponse) {
                Log.d(TAG, "getCarParks.onFailure: ");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d(TAG, "getCarParks.onSuccess: " + response.toString());
                capl = getInstance().getGson().fromJson(response.toString(), new TypeToken<List<CarPark>>() {
                }.getType());

                setCarParks(capl);

                Log.d(TAG, "CAPL size: " + capl.size());
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                Log.d(TAG, "getCarParks.onFailure2: ");
                super.onFailure(statusCode, headers, e, errorResponse);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "getCarParks.onSuccess: " + response.toString());
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Log.d(TAG, "getCarParks.onFailure1: ");
            }


        });
    }

    public List<Beacon> getConcurrentBeacons() {
        return concurrentBeacons;
    }

    // Builds "uuid-major-minor" strings for the current beacons, without duplicates. With
    // "use_nearest_beacon" on, only beacons at the smallest positive distance stay: distances 3.0,
    // 1.5, 1.5 and 2.0 keep the two at 1.5. Beacons reporting 0 or less are skipped.
    public List<String> getConcurrentBeaconsString() {
        // Works on a copy, so changes to concurrentBeacons during the loop do not disturb
        // iteration.
        List<Beacon> tmp = new ArrayList<>(getConcurrentBeacons());

        List<String> res = new ArrayList<>();
        String beaconString = "";
        double nearestDistance = Double.MAX_VALUE;
        for (Beacon b : tmp) {
            // Read once per beacon; the resource supplies the default when the pref is absent.
            if(bp.getBoolean("use_nearest_beacon", ctx.getResources().getBoolean(R.bool.setting_trm_use_only_nearest_beacon))){
                if(b.getDistance()>0){
                    if (b.getDistance() < nearestDistance) {
                        nearestDistance = b.getDistance();
                        Log.d(TAG, "getConcurrentBeaconsString: set distance=" + nearestDistance);
                        // A new minimum distance drops every string collected so far.
                        res.clear();
                    } else if (b.getDistance() == nearestDistance) {
                        // leave as it is
                    } else if (b.getDistance() > nearestDistance){
                        continue;
                    }

                    // fill result
                }else{
                    continue;
                }
            }
            Log.d(TAG, "getConcurrentBeaconsString (distance): " + nearestDistance);
            beaconString = getStringFromBeacon(b);
            if(!res.contains(beaconString)){
                res.add(beaconString);
            }
        }
        Log.d(TAG, "getConcurrentBeaconsString: beacon " + beaconString);
        Log.d(TAG, "getConcurrentBeaconsString: res " + res.size());
        return res;
    }


    // Returns 0 while the app is off. Otherwise returns the number of regions being ranged, taken
    // from bm or from the application-wide manager.
    public int getConcurrentRegionCount(){
        if(isAppOff()){
            return 0;
        }
        if(bm!=null){
            Log.d(TAG, "getConcurrentRegionCount: " + bm.getRangedRegions().size());
            return bm.getRangedRegions().size();
        } else {
            return BeaconManager.getInstanceForApplication(ctx).getRangedRegions().size();
        }
    }

    public CarParkPermission getCpp() {
        return cpp;
    }

    // Returns null when "currentBar" is absent. Text that fails to parse is removed, so the next
    // call returns null straight away.
    public List<BeaconActivityResult> getCurrentBar(){
        BeaconActivityResult beaconActivityResult = new BeaconActivityResult();
        String tmp = prefs.getString("currentBar", "empty");
        if(tmp.equals("empty")){
            return null;
        }


        List<BeaconActivityResult> res;

        try{
            res = instance.getGson().fromJson(prefs.getString("currentBar", "[]"), new TypeToken<List<BeaconActivityResult>>() {
            }.getType());
        }catch(Exception e){
            prefs.edit().remove("currentBar").apply();
            return null;
        }

        int s = res.size();

        return res;
    }

    // Returns null when the pref is absent or empty. Otherwise the value is parsed once and cached
    // until setCurrentDepBar changes it.
    public BeaconActivityResult getCurrentDepBar() {
        if (this.currentDepBar == null) {
            if (prefs.getString("currentDepBar", "").equals("")) {
                return null;
            }
            this.currentDepBar = new BeaconActivityResult();
            this.currentDepBar = u.getGson().fromJson(prefs.getString("currentDepBar", "[]"), BeaconActivityResult.class);
        }
        return this.currentDepBar;
    }

    public CarParkGateway getCurrentGateway() {
        return this.gw;
    }

    // Same caching as getCurrentDepBar, for "currentGuideBar".
    public BeaconActivityResult getCurrentGuideBar() {
        if (this.currentGuideBar == null) {
            if (prefs.getString("currentGuideBar", "").equals("")) {
                return null;
            }
            this.currentGuideBar = new BeaconActivityResult();
            StringBuilder sb = new StringBuilder();
            sb.append("GUIDE BAR: ");
            sb.append(prefs.getString("currentGuideBar", ""));
            this.currentGuideBar = u.getGson().fromJson(prefs.getString("currentGuideBar", "[]"), BeaconActivityResult.class);
        }
        return this.currentGuideBar;
    }

    public Location getDepartureLocation() {
        return this.departureLocation;
    }

    public Location getDestinationLocation() {
        return this.destinationLocation;
    }

    // Caches the system serial under "deviceserial". A failed read stores "", and because the
    // check looks for "", the next call tries again.
    public String getDeviceSerial() {
        String serial;
        if (prefs.getString("deviceserial", "").equals("")) {
            try {
                // SystemProperties is hidden API, so it is reached through reflection
                Class<?> c = Class.forName("android.os.SystemProperties");
                serial = (String) c.getMethod("get", String.class).invoke(c, "ro.serialno");
            } catch (Exception e) {
                serial = "";
            }
            prefs.edit().putString("deviceserial", serial).apply();
        }
        return prefs.getString("deviceserial", "");
    }

    public AlertDialog getDialog(String title, String text, Context context) {
        return getDialogBuilder(title, text, context).create();
    }

    // Returns a builder for a non-cancelable dialog whose OK button closes it; callers can add
    // more before calling create().
    public AlertDialog.Builder getDialogBuilder(String title, String text, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        return builder;
    }

    public List<Dish> getDishes(){
        return dl;
    }

    // Title of the filter category with this element type id, else the localized "others" text.
    public String getElementTypeName(int elementTypeId) {
        for (InfotainmentType type : getFilterCategories()) {
            if (type.getElementTypeId() == elementTypeId) {
                return type.getTitle();
            }
        }
        return this.ctx.getResources().getString(R.string.trans_con_filter_others);
    }

    // With no current gateway, an empty Entrance comes back. With a gateway but no entrance of
    // this number for the direction, the result is null.
    public Entrance getEntrance(int direction, int entranceNumber) {
        Entrance entrance = new Entrance();
        if (getCurrentGateway() == null) {
            return entrance;
        }
        Iterator<Entrance> it = getEntrances(direction).iterator();
        while (it.hasNext()) {
            Entrance candidate = it.next();
            if (candidate.getEntranceNumber() == entranceNumber) {
                return candidate;
            }
        }
        return null;
    }

    public List<Entrance> getEntrances(int direction) {
        List<Entrance> entrances = new ArrayList<>();
        if (getCurrentGateway() == null) {
            return entrances;
        }
        Iterator<Entrance> it = u.getCurrentGateway().getEntrance().iterator();
        while (it.hasNext()) {
            Entrance entrance = it.next();
            // direction 2 serves both directions
            if (entrance.getEntranceDirection() == direction || entrance.getEntranceDirection() == 2) {
                entrances.add(entrance);
            }
        }
        return entrances;
    }

    // Built once from prefs named "extseg_<name>" (excluding "extseg_t_"), with "extseg_" removed,
    // so "extseg_zone" becomes "zone". Later pref changes are not seen until
    // setTemporaryExternalSegmentParameter replaces the cached object.
    public TrmExtParams getExternalSegmentParameter() {
        if (this.extParameter == null) {
            this.extParameter = new TrmExtParams();
            Map<String, ?> all = getPrefs().getAll();
            Map<String, String> parameters = new HashMap<>();
            for (String key : all.keySet()) {
                if (!key.startsWith("extseg_t_") && key.startsWith("extseg_")) {
                    // The cast needs each matching pref to hold text; any other type throws
                    // ClassCastException.
                    parameters.put(key.replace("extseg_", ""), (String) all.get(key));
                }
            }
            this.extParameter.setExternalPersistentParameters(parameters);
        }
        return this.extParameter;
    }

    public String getFeatureApiKey() {
        return this.ctx.getResources().getString(R.string.setting_trm_api_key);
    }

    // Returns features of this type in the given language, plus default-language features for refs
    // with no match. With ref 5 in "de" and "en" and ref 6 only in "en", asking for "de" with
    // default "en" gives ref 5 "de" and ref 6 "en". The language match is case-sensitive; the
    // default-language match is not.
    public List<Feature> getFeaturesByLang(String language, int featureType) {
        StringBuilder sb = new StringBuilder();
        sb.append("getFeaturesByLang: ");
        sb.append(language);
        sb.append(", ");
        sb.append(featureType);
        List<Feature> allFeatures = getAllFeatures();
        List<Feature> features = new ArrayList<>();
        List<Integer> featureRefs = new ArrayList<>();
        for (Feature feature : allFeatures) {
            StringBuilder itemLog = new StringBuilder();
            itemLog.append("getFeaturesByLang.getFeatureRef: ");
            itemLog.append(feature.getFeatureRef());
            if (feature.getLanguage().equals(language) && feature.getFeatureType().intValue() == featureType) {
                features.add(feature);
                featureRefs.add(Integer.valueOf(feature.getFeatureRef()));
            }
        }
        for (Feature feature : allFeatures) {
            StringBuilder defaultLog = new StringBuilder();
            defaultLog.append("getFeaturesByLang.getFeatureRef (add default language): ");
            defaultLog.append(feature.getFeatureRef());
            if (!featureRefs.contains(feature.getFeatureRef()) && feature.getLanguage().equalsIgnoreCase(this.ctx.getResources().getString(R.string.setting_trm_default_language)) && feature.getFeatureType().intValue() == featureType) {
                features.add(feature);
            }
        }
        return features;
    }

    // An empty position matches everything. Otherwise the feature position must start with
    // position plus '-', so "2" matches "2-3" and "2-3-1" but not "21-1".
    private boolean isUnderPosition(String featurePosition, String position) {
        return position.isEmpty() || featurePosition.startsWith(position + "-");
    }

    // Returns direct children of position: a feature's segment count must be one more than the
    // position's. Position "2" returns "2-1" but not "2-1-3". Because "".split("-") has length 1,
    // an empty position returns two-segment positions such as "1-2", not "1". The default-language
    // fill works as in getFeaturesByLang.
    public List<Feature> getFeaturesByLang2(String language, String position) {
        StringBuilder sb = new StringBuilder();
        sb.append("getFeaturesByLang2: ");
        sb.append(language);
        sb.append(", ");
        sb.append(android.R.attr.type);
        List<Feature> allFeatures = getAllFeatures();
        List<Feature> features = new ArrayList<>();
        List<Integer> featureRefs = new ArrayList<>();
        // only direct children of the given position
        int length = position.split("-").length + 1;
        for (Feature feature : allFeatures) {
            StringBuilder itemLog = new StringBuilder();
            itemLog.append("getFeaturesByLang2.getFeatureRef: ");
            itemLog.append(feature.getFeatureRef());
            if (feature.getLanguage().equals(language) && isUnderPosition(feature.getFeaturePosition(), position) && feature.getFeaturePosition().split("-").length == length) {
                features.add(feature);
                featureRefs.add(Integer.valueOf(feature.getFeatureRef()));
            }
        }
        for (Feature feature : allFeatures) {
            StringBuilder defaultLog = new StringBuilder();
            defaultLog.append("getFeaturesByLang.getFeatureRef (add default language): ");
            defaultLog.append(feature.getFeatureRef());
            if (!featureRefs.contains(feature.getFeatureRef()) && feature.getLanguage().equalsIgnoreCase(this.ctx.getResources().getString(R.string.setting_trm_default_language)) && isUnderPosition(feature.getFeaturePosition(), position) && feature.getFeaturePosition().split("-").length == length) {
                features.add(feature);
            }
        }
        return features;
    }

    // Same selection as getFeaturesByLang2, over feature instances.
    public List<FeatureInstance> getFeaturesByLang3(String language, String position) {
        StringBuilder sb = new StringBuilder();
        sb.append("getFeaturesByLang3: ");
        sb.append(language);
        sb.append(", ");
        sb.append(android.R.attr.type);
        List<FeatureInstance> allFeatureInstances = getAllFeatureInstances();
        List<FeatureInstance> instances = new ArrayList<>();
        List<Integer> featureRefs = new ArrayList<>();
        int length = position.split("-").length + 1;
        for (FeatureInstance instance : allFeatureInstances) {
            StringBuilder itemLog = new StringBuilder();
            itemLog.append("getFeaturesByLang3.getFeatureRef: ");
            itemLog.append(instance.getFeatureRef());
            if (instance.getLanguage().equals(language) && isUnderPosition(instance.getFeaturePosition(), position) && instance.getFeaturePosition().split("-").length == length) {
                instances.add(instance);
                featureRefs.add(Integer.valueOf(instance.getFeatureRef()));
            }
        }
        for (FeatureInstance instance : allFeatureInstances) {
            StringBuilder defaultLog = new StringBuilder();
            defaultLog.append("getFeaturesByLang3.getFeatureRef (add default language): ");
            defaultLog.append(instance.getFeatureRef());
            if (!featureRefs.contains(instance.getFeatureRef()) && instance.getLanguage().equalsIgnoreCase(this.ctx.getResources().getString(R.string.setting_trm_default_language)) && isUnderPosition(instance.getFeaturePosition(), position) && instance.getFeaturePosition().split("-").length == length) {
                instances.add(instance);
            }
        }
        return instances;
    }

    // Feedback for this infotainment's group ref and the given feedback element, or null.
    public FeedbackEvent getFeedback(Infotainment infotainment, int feedbackElementRef) {
        for (FeedbackEvent event : getFeedbackList()) {
            if (event.getInfotainmentRef() == infotainment.getGroupRef() && event.getFeedbackElementRef() == feedbackElementRef) {
                return event;
            }
        }
        return null;
    }

    // All feedback for the infotainment's group ref.
    public List<FeedbackEvent> getFeedbacks(Infotainment infotainment) {
        List<FeedbackEvent> events = new ArrayList<>();
        for (FeedbackEvent event : getFeedbackList()) {
            if (event.getInfotainmentRef() == infotainment.getGroupRef()) {
                events.add(event);
            }
        }
        return events;
    }

    public List<InfotainmentType> getFilterCategories() {
        return getFilterCategories(null);
    }

    // Loads the icons from "filterCategoryIcons" while the cache is null or empty. Returns null
    // when no icon has the id.
    public InfotainmentTypeIcon getFilterCategoryIcon(int id) {
        if (this.itil == null || this.itil.size() < 1) {
            this.itil = u.getGson().fromJson(prefs.getString("filterCategoryIcons", "[]"), new TypeToken<List<InfotainmentTypeIcon>>() {
            }.getType());
        }
        for (InfotainmentTypeIcon icon : this.itil) {
            if (icon.getId().intValue() == id) {
                return icon;
            }
        }
        return null;
    }

    // Icon ref of the category matching the infotainment's element type, else 0.
    public int getFilterIcon(Infotainment infotainment) {
        int elementType = infotainment.getElementType();
        for (InfotainmentType type : getFilterCategories()) {
            if (type.getElementTypeId() == elementType) {
                return type.getIconRef();
            }
        }
        return 0;
    }

    // Drawable for a category number, with the orange POI marker for unknown numbers.
    public int getFilterRes(int category) {
        return icm.containsKey(Integer.valueOf(category)) ? icm.get(Integer.valueOf(category)).intValue() : R.drawable.ic_map_poi_orange;
    }

    // Returns banners for a screen position that pass the status and reference checks. It first
    // runs getFilteredInfotainmentList("", true) only to refill fibid and loyil, which those
    // checks read.
    public List<Banner> getFilteredBannersByScreen(String position) {
        StringBuilder sb = new StringBuilder();
        sb.append("getFilteredBannersByScreen for position: ");
        sb.append(position);
        getFilteredInfotainmentList("", true);
        List<Banner> banners = new ArrayList<>();
        for (Banner banner : getBanners()) {
            StringBuilder iterationLog = new StringBuilder();
            iterationLog.append("Iterating through banners, currently ");
            iterationLog.append(banner.getName());
            if (Arrays.asList(banner.getScreen().split("\\|")).contains(position)) {
                StringBuilder positionLog = new StringBuilder();
                positionLog.append(banner.getName());
                positionLog.append(" is configured for this position, checking status.");
                int referenceType = banner.getReferenceType();
                int status = getStatus(banner.getId());
                // True unless the status is 3.
                boolean bannerStatusIsNot3 = (status == 3) ^ true;
                boolean bannerReferenceTypeIs0 = referenceType == 0;
                boolean fibidContainsBanner = this.fibid.contains(banner.getInfotainmentRef());
                boolean bannerReferenceTypeIs1 = referenceType == 1;
                boolean loyilContainsBanner = this.loyil.contains(banner.getInfotainmentRef());
                // Type 0 banners need their infotainment ref among the filtered content; type 1
                // banners need their ref among active loyalty campaigns. Other reference types are
                // never kept.
                boolean condition1 = bannerReferenceTypeIs0 && fibidContainsBanner;
                boolean condition2 = bannerReferenceTypeIs1 && loyilContainsBanner;
                boolean condition3 = condition1 || condition2;
                List<String> fibidStrings = new ArrayList<>();
                Iterator<Integer> it = this.fibid.iterator();
                while (it.hasNext()) {
                    fibidStrings.add("" + it.next());
                }
                StringBuilder statusLog = new StringBuilder();
                statusLog.append(banner.getName());
                statusLog.append(" bannerStatusIsNot3 = ");
                statusLog.append(bannerStatusIsNot3);
                StringBuilder type0Log = new StringBuilder();
                type0Log.append(banner.getName());
                type0Log.append(" bannerReferenceTypeIs0 = ");
                type0Log.append(bannerReferenceTypeIs0);
                StringBuilder fibidLog = new StringBuilder();
                fibidLog.append(banner.getName());
                fibidLog.append(" fibidContainsBanner = ");
                fibidLog.append(fibidContainsBanner);
                fibidLog.append(" - ");
                fibidLog.append(String.join(",", fibidStrings));
                StringBuilder type1Log = new StringBuilder();
                type1Log.append(banner.getName());
                type1Log.append(" bannerReferenceTypeIs1 = ");
                type1Log.append(bannerReferenceTypeIs1);
                StringBuilder loyilLog = new StringBuilder();
                loyilLog.append(banner.getName());
                loyilLog.append(" loyilContainsBanner = ");
                loyilLog.append(loyilContainsBanner);
                StringBuilder condition1Log = new StringBuilder();
                condition1Log.append(banner.getName());
                condition1Log.append(" condition1 = ");
                condition1Log.append(condition1);
                StringBuilder condition2Log = new StringBuilder();
                condition2Log.append(banner.getName());
                condition2Log.append(" condition2 = ");
                condition2Log.append(condition2);
                StringBuilder condition3Log = new StringBuilder();
                condition3Log.append(banner.getName());
                condition3Log.append(" condition3 = ");
                condition3Log.append(condition3);
                // A banner is kept only when its status is not 3 and one of the reference
                // conditions holds.
                if (!bannerStatusIsNot3 || !condition3) {
                    StringBuilder removedLog = new StringBuilder();
                    removedLog.append("Removed: ");
                    removedLog.append(banner.getName());
                    removedLog.append(" (");
                    removedLog.append(banner.getId());
                    removedLog.append(")");
                } else {
                    banners.add(banner);
                    StringBuilder addedLog = new StringBuilder();
                    addedLog.append("Added: ");
                    addedLog.append(banner.getName());
                    addedLog.append(" (");
                    addedLog.append(banner.getId());
                    addedLog.append(")");
                }
            }
        }
        return banners;
    }

    public List<Infotainment> getFilteredInfotainmentList() {
        return getFilteredInfotainmentList("");
    }

    // Onboardings whose Android version window holds the app's version code. For version 12, min
    // 10 with max -1 is kept, while min 10 with max 11 is dropped.
    public List<Onboarding> getFilteredOnboarding() {
        if (this.ol == null || this.ol.size() < 1) {
            this.ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), new TypeToken<List<Onboarding>>() {
            }.getType());
        }
        List<Onboarding> onboardings = new ArrayList<>();
        // recache true builds a fresh build config, replacing lbc.
        int versionCode = LibBuildConfig(true).getVersionCode();
        for (Onboarding onboarding : this.ol) {
            // a max version of -1 means no upper bound
            if (onboarding.getMinVersionAndroid().intValue() <= versionCode && (onboarding.getMaxVersionAndroid().intValue() >= versionCode || onboarding.getMaxVersionAndroid().intValue() == -1)) {
                onboardings.add(onboarding);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getFilteredOnboarding for version (");
        sb.append(LibBuildConfig(true).getVersionCode());
        sb.append("): ");
        sb.append(onboardings.size());
        return onboardings;
    }

    // Linear search over getGeofences; null when the id is absent.
    public Geofence getGeofenceById(int id) {
        for (Geofence geofence : getGeofences()) {
            if (geofence.getId() == id) {
                return geofence;
            }
        }
        return null;
    }

    // Reloads from "geofences" while the cache is null or empty.
    public List<Geofence> getGeofences() {
        if (this.geofences == null || this.geofences.size() < 1) {
            this.geofences = u.getGson().fromJson(prefs.getString("geofences", "[]"), new TypeToken<List<Geofence>>() {
            }.getType());
        }
        return this.geofences;
    }

    // Delegates with defaultGsonPattern; getGson(String) decides whether a new instance is built.
    public Gson getGson() {
        return getGson(this.defaultGsonPattern);
    }

    public HabitConfig getHabitConfigById(int id) {
        for (HabitConfig config : getHabitConfigs()) {
            if (config.getId().intValue() == id) {
                return config;
            }
        }
        return null;
    }

    // Reloads from "habitConfig" while the cache is null or empty.
    public List<HabitConfig> getHabitConfigs() {
        if (this.habitConfig == null || this.habitConfig.size() < 1) {
            this.habitConfig = u.getGson().fromJson(prefs.getString("habitConfig", "[]"), new TypeToken<List<HabitConfig>>() {
            }.getType());
        }
        return this.habitConfig;
    }

    // Reads "lat,lng" text from "takemethere-HOME", written by setHomeLocation or by
    // updateTakeMeThereLocations with key HOME. Null when absent.
    public Location getHomeLocation() {
        String home = prefs.getString("takemethere-HOME", null);
        if (home == null) {
            return null;
        }
        Location location = new Location("gps");
        location.setLatitude(Double.parseDouble(home.split(",")[0]));
        location.setLongitude(Double.parseDouble(home.split(",")[1]));
        return location;
    }

    // Collects campaign content except infotainment type 2, keeping the first item per group ref.
    public List<Infotainment> getIlFromCl(List<Campaign> list) {
        List<Infotainment> infotainments = new ArrayList<>();
        List<Integer> groupRefs = new ArrayList<>();
        for (Campaign campaign : list) {
            for (Infotainment content : campaign.getCampaignContent()) {
                if (content.getInfotainmentType().intValue() != 2 && !groupRefs.contains(content.getGroupRef())) {
                    groupRefs.add(content.getGroupRef());
                    infotainments.add(content);
                }
            }
        }
        return infotainments;
    }

    // The "VoucherImages" folder under the app's external pictures directory.
    public String getImagePath() {
        return new File(this.ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "VoucherImages").getAbsolutePath();
    }

    // Needs the phone-state permission.
    public String getImei() {
        return ((TelephonyManager) this.ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    // data is the request URL. "car" goes to getCars and "bike" to getBikes; any other type is
    // ignored.
    public void getImpData(String data, String type) {
        if (!type.equals("car")) {
            if (type.equals("bike")) {
                getBikes(data);
            }
        } else {
            getCars(data);
        }
    }

    public Infotainment getInfotainment() {
        return this.infotainment;
    }

    // Rebuilds the infotainment list from campaigns on each call, then returns the first item with
    // the group ref.
    public Infotainment getInfotainmentById(int groupRef) {
        for (Infotainment stored : getStoredInfotainments()) {
            if (stored.getGroupRef() == groupRef) {
                return stored;
            }
        }
        return null;
    }

    // First stored infotainment with exactly this title, or null.
    public Infotainment getInfotainmentByTitle(String title) {
        StringBuilder sb = new StringBuilder();
        sb.append("getInfotainmentByTitle: ");
        sb.append(title);
        new ArrayList<>();
        for (Infotainment stored : u.getStoredInfotainments()) {
            if (stored.getTitle().equals(title)) {
                return stored;
            }
        }
        return null;
    }

    // An empty key means "flipperIndex". i must be a key in the stored map, since its value is
    // unboxed.
    public int getIntValueFromSp(int i, String key) {
        if (key.equals("")) {
            key = "flipperIndex";
        }
        return readIIMapFromPrefs(key).get(i).intValue();
    }

    public Invitation getInvitation() {
        return this.in;
    }

    // inl starts as an empty list, so the pref is read only after setInvitations(null).
    public List<Invitation> getInvitations() {
        if (this.inl == null) {
            this.inl = getGson().fromJson(prefs.getString("invitations", "[]"), new TypeToken<List<Invitation>>() {
            }.getType());
        }
        return this.inl;
    }

    public Location getJourneyDepartureLocation() {
        return this.journeyDepartureLocation;
    }

    // Picks the "lang==text" entry for the current language, else the default language, else an untagged entry
    public String getLabel(String labels) {
        StringBuilder languageBuilder = new StringBuilder();
        languageBuilder.append(getLanguage());
        languageBuilder.append("==");
        String languagePrefix = languageBuilder.toString();
        StringBuilder defaultBuilder = new StringBuilder();
        defaultBuilder.append(this.ctx.getResources().getString(R.string.setting_trm_default_language));
        defaultBuilder.append("==");
        String defaultPrefix = defaultBuilder.toString();
        String fallback = "";
        // Later entries overwrite fallback. With "en==Hello|Hi" and no entry for the current
        // language, the result is "Hi". With "en==Hello|de==Hallo" and language "de", the loop
        // returns "Hallo" as soon as it reaches it.
        for (String entry : labels.split("\\|")) {
            if (entry.startsWith(languagePrefix)) {
                return entry.replace(languagePrefix, "").replace("<p>", "").replace("</p>", "");
            }
            if (entry.startsWith(defaultPrefix)) {
                fallback = entry.replace(defaultPrefix, "");
            } else if (!entry.contains("==")) {
                fallback = entry;
            }
        }
        return fallback.replace("<p>", "").replace("</p>", "");
    }

    // The device language when it is in the configured list, else the default language resource.
    public String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (!getLanguages().contains(language)) {
            return this.ctx.getResources().getString(R.string.setting_trm_default_language);
        }
        return language;
    }

    // With nothing stored, the default is a one-element JSON array holding the default language.
    public List<String> getLanguages() {
        if (this.languages == null || this.languages.size() < 1) {
            List<String> asList = Arrays.asList(u.getGson().fromJson(prefs.getString("languages", "[\"" + this.ctx.getResources().getString(R.string.setting_trm_default_language) + "\"]"), String[].class));
            this.languages = asList;
        }
        return this.languages;
    }

    // Reads the "a,b" pair saved by saveLastFlipperIndex; "0,0" when nothing is stored.
    public int[] getLastFlipperIndex() {
        int[] indices = new int[2];
        String stored = prefs.getString("lastFlipperIndex", "0,0");
        indices[0] = Integer.parseInt(stored.split(",")[0]);
        indices[1] = Integer.parseInt(stored.split(",")[1]);
        StringBuilder sb = new StringBuilder();
        sb.append("get last index: ");
        sb.append(indices[0]);
        sb.append(",");
        sb.append(indices[1]);
        return indices;
    }

    // Falls back to "11.0,43.0" when no location is stored; getLastStoredLocation uses "1.0,1.0"
    // instead.
    public Location getLastLocation() {
        String stored = prefs.getString("lastLocation", "11.0,43.0");
        Location location = new Location("gps");
        location.setLatitude(Double.parseDouble(stored.split(",")[0]));
        location.setLongitude(Double.parseDouble(stored.split(",")[1]));
        return location;
    }

    public String getLastLocationStr() {
        return prefs.getString("lastLocation", "11.0,43.0");
    }

    // locFromString also drops anything after a '|'.
    public Location getLastStoredLocation(){
        return locFromString(getPrefs().getString("lastLocation", "1.0,1.0"));
    }

    // Outcome of getPackage: onSuccess after every step of the package update, onFailed on errors.
    public interface RestCallback {
        void onSuccess();

        void onFailed();
    }

    // getLoyaltyVouchersFromRest passes "OK" to onCallback and "NOK" to onFail.
    public interface TrmCallback {
        void onCallback(String data);

        void onFail(String error);
    }

    // Info with this id, or null.
    public LoyaltyCampaignInfo getLciById(int id) {
        for (LoyaltyCampaignInfo l : getLoyaltyCampaignInfo()) {
            if (l.getId() == id) return l;
        }
        return null;
    }

    // Info whose loyalty campaign has this id, or null.
    public LoyaltyCampaignInfo getLciByLcId(int id) {
        for (LoyaltyCampaignInfo l : getLoyaltyCampaignInfo()) {
            if (l.getLoyaltyCampaignRef().getId() == id) return l;
        }
        return null;
    }

    // Event of type 1 with empty type parameters.
    public LoyaltyEvent getLe(String name, double value){
        return getLe(name, value, 1, "");
    }

    // lang names the city map to use. A missing line gives null, which the concatenation turns
    // into "null" and then into black. "Berlin" with "U2" gives "#FF3300", "X1" gives "#000000",
    // and an unknown city keeps "#000000".
    public String getLineSignColor(String line, String lang) {
        String ret = "#000000";
        if (lang.equals("Berlin")) {
            ret = colorMapBerlin.get(line)+"";
        } else if (lang.equals("Munich")) {
            ret = colorMapMunich.get(line)+"";
        } else if(lang.equals("Dubai")){
            ret = colorMapDubai.get(line)+"";
        }
        return (ret.equals("null") ? "#000000" : ret);
    }

    public LoyaltyCampaignInfo getLoyalty() {
        return loyalty;
    }

    // Loaded once when null; unreadable JSON yields an empty list without touching prefs.
    public List<LoyaltyCampaignInfo> getLoyaltyCampaignInfo() {
        if (lcil == null) {
            try {
                lcil = instance.getGson().fromJson(prefs.getString("loyaltyCampaignInfo", "[]"), new TypeToken<List<LoyaltyCampaignInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                lcil = new ArrayList<>();
            }
        }
        return lcil;
    }

    // Searches only the vouchers of active campaign infos.
    public LoyaltyVoucher getLoyaltyVoucherById(int id) {
        for (LoyaltyCampaignInfo l : getActiveLoyaltyCampaignInfo()) {
            for (LoyaltyVoucher lv : l.getLoyaltyVouchers()) {
                if (lv.getId() == id) return lv;
            }
        }
        return null;
    }

    // First voucher of this type; null for a null id.
    public LoyaltyVoucher getLoyaltyVoucherByVoucherTypeId(Integer id) {
        if (id == null) return null;
        for (LoyaltyVoucher lv : getLoyaltyVouchers()) {
            if (lv.getVoucherTypeRef() == id) return lv;
        }
        return null;
    }

    // Loaded once from "loyalty_voucher_type" when null.
    public List<LoyaltyVoucherType> getLoyaltyVoucherTypes() {
        if (lvtl == null) {
            lvtl = instance.getGson().fromJson(getPrefs().getString("loyalty_voucher_type", "[]"), new TypeToken<List<LoyaltyVoucherType>>() {
            }.getType());
        }
        return lvtl;
    }

    public LoyaltyVoucherType getLoyaltyVoucherTypesById(int id) {
        for (LoyaltyVoucherType loyaltyVoucherType : getLoyaltyVoucherTypes()) {
            if (loyaltyVoucherType.getId() == id) return loyaltyVoucherType;
        }
        return null;
    }

    public List<LoyaltyVoucher> getLoyaltyVouchers() {
        if (lvl == null) {
            lvl = instance.getGson().fromJson(getPrefs().getString("loyalty_voucher", "[]"), new TypeToken<List<LoyaltyVoucher>>() {
            }.getType());
        }
        return lvl;
    }

    // On success the vouchers replace the cache and are committed. callback may be null.
    public void getLoyaltyVouchersFromRest(TrmCallback callback) {
        String url = LibConst.getInstance().BASE_URL_LOY+ "/getMyVouchers?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null)
                    callback.onFail("NOK");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<LoyaltyVoucher> loyaltyVouchers = Utils.getInstance().getGson().fromJson(response.toString(), new TypeToken<List<LoyaltyVoucher>>() {
                }.getType());
                setLoyaltyVouchers(loyaltyVouchers);
                if (callback != null)
                    callback.onCallback("OK");
            }
        });
    }

    // Caches the Wi-Fi MAC address under "mac". It is read from the system once, then served from
    // prefs.
    public String getMac() {
        if (prefs.getString("mac", "").equals("")) {
            WifiManager manager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            String address = info.getMacAddress();
            prefs.edit().putString("mac", address).apply();
        }
        return prefs.getString("mac", "");
    }

    // Picks a random colour from the array resource "mdcolor_<pallette>", looked up by name, or
    // black when no such array exists. An array of 10 colours gives an index from 0 to 9.
    public int getMatColor(String pallette) {

        int returnColor = Color.BLACK;
        int arrayId = ctx.getResources().getIdentifier("mdcolor_" + pallette, "array", ctx.getPackageName());

        if (arrayId != 0) {
            TypedArray colors = ctx.getResources().obtainTypedArray(arrayId);
            returnColor = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }

    public Handler getMenuHandler() {
        if (menuHandler == null) {
            menuHandler = new Handler();
        }
        return menuHandler;
    }

    // Cached after the first call. An empty stored value yields a set holding one empty string.
    public Set<String> getMyFilters() {
        if (myFilters != null) return myFilters;

        String s = getPrefs().getString("myFilters", "");
        myFilters = new HashSet<>(Arrays.asList(s.split("\\|")));
        return myFilters;
    }

    // Null for unknown names.
    public String getNvp(String key) {
        return tempNvp.get(key);
    }

    // Unfiltered onboardings; reloads while the cache is null or empty.
    public List<Onboarding> getOnboarding() {
        if (ol == null || ol.size() < 1) {
            ol = instance.getGson().fromJson(prefs.getString("onboarding", "[]"), new TypeToken<List<Onboarding>>() {
            }.getType());
        }
        return ol;
    }

    // First version-filtered onboarding for the location, or null.
    public Onboarding getOnboardingByLocation(String location) {
        for (Onboarding o : getFilteredOnboarding()) {
            if (o.getLocation().equals(location)) return o;
        }
        return null;
    }

    // Builds detail fragments for the infotainment elements (type 1) of the onboardings at a
    // location, in element order. Elements whose infotainment is unknown are skipped. Any
    // exception ends the loop and returns what was built so far.
    public List<Fragment> getOnboardingFragments(String location) {

        List<Fragment> fragments = new ArrayList<>();

        try {


            List<Onboarding> onboardings = getOnboardingsByLocation(location);


            for (Onboarding o : onboardings) {

                List<OnboardingElement> list = o.getOnboardingElement();

                if (list == null) continue;

                // Sorts the stored element list in place using OnboardingElement's natural order.
                Collections.sort(list);

                for (OnboardingElement e : list) {

                    // Only infotainment elements (type 1) are shown as fragments
                    if (e.getElementType() == 1) {
                        Fragment ocdf = new CampaignDetailFragment();
                        Infotainment i = instance.getInfotainmentById(e.getElementRef());

                        if (i == null) continue;

                        Bundle args = new Bundle();
                        args.putString("infotainmentData", instance.getGson().toJson(i));
                        ocdf.setArguments(args);

                        fragments.add(ocdf);
                    }

                }


            }
        } catch (Exception e) {
        }
        return fragments;
    }

    // Onboardings with no location apply everywhere, so they are returned for any location.
    public List<Onboarding> getOnboardingsByLocation(String location) {

        List<Onboarding> os = new ArrayList<>();

        for (Onboarding o : getFilteredOnboarding()) {

            if (o.getLocation() == null || o.getLocation().equals(location)) {
                os.add(o);
            }

        }

        return os;

    }

    // Loads the whole content package for the API key and language, then updates every cache in
    // order. Campaigns come first, because getFilteredInfotainmentList near the end reads them.
    public void getPackage(RestCallback callback) {

        try {

            // Makes sure a user id exists before the request; the value is not used in the URL.
            getRandomUserId();

            String lang = getLanguage();

            String url = LibConst.getInstance().BASE_URL_PKG + "/" + getFeatureApiKey() + "/" + lang;

            AsyncHttp.getSpecialJson(this.ctx, url, null, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int response_code, Header[] headers, JSONObject response) {

                            try {
                                setCampaigns(response.optString("campaign", "[]"));

                                applyFilterCategories(Utils.this, response.optString("infotainmentType", "[]"));
                                applyFilterCategoryIcons(Utils.this, response.optString("infotainmentTypeIcon", "[]"));

                                // Onboarding is keyed by application id inside its own object;
                                // other apps' entries are ignored.
                                if (response.optJSONObject("onboarding") != null)
                                    Utils.this.setOnboarding(response.optJSONObject("onboarding").optString(getInstance().LibBuildConfig().getApplicationId(), "[]"));


                                applyBanners(Utils.this, response.optString("banner", "[]"));
                                applyGeofences(Utils.this, response.optString("geofence", "[]"));

                                Utils.this.setLanguages(response.optString("languages", "[]"));
                                Utils.this.setProperty(response.optString("property", "[]"));
                                Utils.this.setHabitConfig(response.optString("habitConfig", "[]"));


                                // Called for its side effects: it refreshes fiid and the category
                                // map from the new campaigns.
                                getInstance().getFilteredInfotainmentList();
                                Utils.this.updateConActivity();

                                // The cache flag and the success callback run only after every
                                // step above completes. If any step throws, onFailed is called
                                // instead.
                                getInstance().isCacheUpdate("CONTENT_CACHE", true);
                                if (callback != null) callback.onSuccess();
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                if (callback != null) callback.onFailed();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            try {
                                if (getInstance().LibBuildConfig().isDEBUG())
                                    Toast.makeText(ctx, getInstance().LibBuildConfig().getApplicationId() + ": REST ERROR! getPackage", Toast.LENGTH_SHORT).show();
                                if (callback != null) callback.onFailed();
                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            try {
                                if (getInstance().LibBuildConfig().isDEBUG())
                                    Toast.makeText(ctx, getInstance().LibBuildConfig().getApplicationId() + ": REST ERROR! getPackage", Toast.LENGTH_SHORT).show();
                                if (callback != null) callback.onFailed();
                            } catch (Exception e) {
                            }
                        }
                    }

            );
        } catch(Exception e){
        }
    }

    // Splits entries of the form "name:value" on '|'; "line:U2|dir:north" with "dir" gives
    // "north". Only the text between the first and second ':' is returned, so "time:10:30" gives
    // "10". An entry with the name but no ':' throws.
    public String getParamenterFromBar(String data, String name){
        for(String s: data.split("\\|")){
            String splitter = s.split(":")[0];
            if(splitter!=null && splitter.equals(name)){
                return s.split(":")[1];
            }
        }
        return null;
    }

    // Splits entries of the form "name=value" on '|'. Null data returns null, and a missing name
    // returns "". "size=" gives "" because split drops the trailing empty part; "a=b=c" gives "b".
    public String getParameterFromConfig(String data, String name){

        if(data==null) return null;
        for(String s: data.split("\\|")){
            String splitter = s.split("=")[0];
            if(splitter!=null && splitter.equals(name)){
                return s.split("=").length>1 ? s.split("=")[1] != null ? s.split("=")[1] : "" : "" ;
            }
        }
        return "";
    }

    // Splits entries of the form "name==value". Returns "" for null data, a missing name or an
    // empty value. "title==Hello" gives "Hello"; "title==" gives "" because "title==".split("=")
    // has length 1.
    public String getParameterFromConfig2(String data, String name){
        if(data==null) return "";
        for(String s: data.split("\\|")){
            String splitter = s.split("==")[0];
            if(splitter!=null && splitter.equals(name)){
                return s.split("=").length>1 ? s.split("==")[1] != null ? s.split("==")[1] : "" : "" ;
            }
        }
        return "";
    }



    public void getPerf(){
        // Entries are only split; nothing is written out
        perfLog.split("\\|");
    }

    // Null for a null id or when no POI matches.
    public TrmPoi getPoiById(Integer id) {
        if (id == null) return null;
        for (TrmPoi poi : getPois()) {
            if (poi.getId() == id) {
                return poi;
            }
        }
        return null;
    }

    // Loaded once when null; bad JSON gives an empty list.
    public List<TrmPoi> getPois() {
        if (pol == null) {
            try {
                pol = instance.getGson().fromJson(prefs.getString("pois", "[]"), new TypeToken<List<TrmPoi>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                pol = new ArrayList<>();
            }
        }
        return pol;
    }

    // Tracks are split on '|', points on ';', and each point is "lat,lng", so "1,2;3,4|5,6" gives
    // two polylines with 2 and 1 points. Empty point strings are skipped; malformed numbers throw.
    public List<List<LatLng>> getPolylinesFromString(String route) {
        List<List<LatLng>> polylines = new ArrayList<>();

        if (route != null && !route.equals("")) {

            for (String track : route.split("\\|")) {
                List<LatLng> polyline = new ArrayList<>();

                for (String polyString : track.split(";")) {
                    LatLng latlng = latlngFromString(polyString);
                    if (latlng != null)
                        polyline.add(latlng);
                }
                polylines.add(polyline);
            }
        }
        return polylines;
    }

    // Stays null while ctx is null.
    public SharedPreferences getPrefs() {
        if(prefs==null){
            if(ctx!=null)
                prefs = ctx.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    // Loaded once when null; bad JSON gives an empty list, which is not written back.
    public List<TrmProperty> getProperties() {
        if (prl == null) {
            try {
                prl = instance.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                prl = new ArrayList<>();
            }
        }
        return prl;
    }

    public String getProviderPath() {
        return new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ProviderImages").getAbsolutePath();
    }

    public String getRandomUUID() {

        // Stored as "<uuid>_<switch time>"; a new uuid is created once the switch time has passed
        String a = prefs.getString("rndUUID", "");
        String rrez = "";
        if (a.equals("")) {
            rrez = "RND" + UUID.randomUUID().toString();
            prefs.edit().putString("rndUUID", rrez + "_" + getNextUuidSwitchTime()).apply();
        }else{
            // A UUID contains no '_', so index 1 is the switch time. A stored "RNDx_1000" read at
            // time 2000 yields a fresh id and a new switch time.
            long next = Long.parseLong(a.split("_")[1]);
            rrez = a.split("_")[0];
            if (new Date().getTime() > next) {

                rrez = "RND" + UUID.randomUUID().toString();
                prefs.edit().putString("rndUUID", rrez + "_" + getNextUuidSwitchTime()).apply();
            }
        }

        return rrez;
    }

    // With the external-id setting on and "extidtype_ruuid" stored, that value overwrites "ruuid"
    // on every call. Otherwise a random UUID is created once and committed synchronously, so later
    // calls and requests see the same id.
    public String getRandomUserId() {
        if(prefs==null) prefs = getPrefs();
        if (ctx.getResources().getBoolean(R.bool.setting_trm_allow_external_uid) && prefs.getString("extidtype_"+"ruuid", null)!=null){
            prefs.edit().putString("ruuid", prefs.getString("extidtype_"+"ruuid", "")).commit();
        }
        if(prefs.getString("ruuid", null)==null){
            String ruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", ruuid).commit();
        }
        return prefs.getString("ruuid", "");
    }

    // Variant that treats an empty "ruuid" as missing and ignores external ids.
    public String getRandomUserId2() {
        if (prefs.getString("ruuid", "").equals("")) {
            String ruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", ruuid).commit();
        }
        return prefs.getString("ruuid", "");
    }

    // Rating for the infotainment's group ref, or null.
    public RatingEvent getRated(Infotainment i) {
        for (RatingEvent e : rel) {
            if (e.getInfotainmentRef() == i.getGroupRef()) {
                return e;
            }
        }
        return null;
    }

    public List<List<LatLng>> getRouteLatLng() {
        return routeLatLng;
    }

    public List<List<Location>> getRouteLocations() {
        return routeLocations;
    }

    // Returns the first task from getRunningTasks(1) and replaces am with the manager from con.
    public ActivityManager.RunningTaskInfo getRunningTaskInfo(Context con) {
        am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

        ActivityManager.RunningTaskInfo r = runningTaskInfo.get(0);

        return r;
    }

    public String getSloToken(){
        return prefs.getString("userToken", "");
    }

    // Loaded once. With nothing stored, "{}" gives an empty user.
    public SloUser getSloUser() {
        if(this.su==null) this.su = getGson().fromJson(prefs.getString("slo_user", "{}"), SloUser.class);
        return this.su;
    }

    // Fetches the profile with the stored token. Success replaces and persists the user; failure
    // is ignored.
    public void getSloUserFromRest()
    {
        String url = LibConst.getInstance().BASE_URL_SLO+
                "/getProfile?apiKey="+ctx.getResources().getString(R.string.setting_trm_api_key)+
                "&userToken="+getSloToken();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                SloUser sloUser= Utils.this.getGson().fromJson(response.toString(), SloUser.class);
                Utils.this.setSloUser(sloUser);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    public String getStationName()
    {

        String stationName=prefs.getString("tt_stationName", "");
        if (stationName.equals("")){
        }
        return stationName;
    }
    
    //---------------------------------------
    // availability
    //---------------------------------------

    public boolean isCacheUpdate(String cache, boolean delete) {
        Date updateTime = new Date(u.getPrefs().getLong(("CACHE_UPDATE_" + cache ), 0));
        boolean isUpdate= updateTime.after(new Date());
        if (isUpdate && delete)
            // delete the cache update hint if requested
            u.getPrefs().edit().remove(("CACHE_UPDATE_" + cache ) ).apply();

        return isUpdate;
    }



    // ---------------------------------------
    // status and storage
    // ---------------------------------------

    public int getStatus(int infoRef)
    {

        if (sm==null){
            // status map is not yet initialized
            sm = new HashMap<>();
            sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"), new TypeToken<HashMap<String, Integer>>(){}.getType());
        }

        if (!sm.containsKey(""+infoRef))  putStatus(infoRef, 0);
        return  sm.get(""+infoRef);
    }


    // init list of stops
    public List<Stop> getStops() {
        if (stopsl==null || stopsl.size()<1){
            stopsl = gson.fromJson(prefs.getString("stops", "[]"),  new TypeToken<List<Stop>>(){}.getType());
        }
        return stopsl;
    }

    public Store getStore() {
        return s;
    }

    // First stored store with this ref, or null.
    public Store getStoreByRef(int ref)
    {
        List<Store> sl= getStoredStores();
        for (Store st: sl ) {
            if (st.getRef()==ref) return st;
        }
        return null;
    }

    public Store getStoreDetails() {
        return store;
    }

    // get all campaigns
    public  List<Campaign> getStoredCampaigns()
    {
        return getStoredCampaigns("");
    }

    // get the android-ui items ("banners")
    public List<Infotainment> getStoredInfotainments() {
        List<Infotainment> itSl= new ArrayList<>();
        List<Integer> itRefs= new ArrayList<>();
        List<Campaign> camSl = getStoredCampaigns();
        List<Infotainment> infoSl = new ArrayList<>();
        for (Campaign c :camSl ) {
            for (Infotainment inf: c.getCampaignContent()){
                if (!itRefs.contains(inf.getGroupRef())){
                    itRefs.add(inf.getGroupRef());
                    infoSl.add(inf);
                }
            }
        }
        return infoSl;
    }

    public List<Infotainment> getStoredInfotainments2() {

        // doInfoInit forces the first load; later loads happen only when the cache is null or
        // empty.
        if (il == null || doInfoInit || il.size()<1) {
            /** This one is less elegant. It gets content straight from the cache instead of compiling a
             * list out of all campaigns.
             *
             * */

            il =   getGson().fromJson(prefs.getString("infotainments", "[]"),
                    new TypeToken<List<Infotainment>>(){
                    }.getType());
            doInfoInit = false;
        }
        return il;
    }

    // get the fnb stuff
    public List<Store> getStoredStores()
    {

        // Loaded once when null.
        if (sl==null){
           try{
               sl = u.getGson().
                       fromJson(prefs.getString("stores", "[]"),
                               new TypeToken<List<Store>>(){}.getType());
           }catch (JsonSyntaxException e){
               sl  =new ArrayList<>();
               // drop the unreadable cache entry
               prefs.edit().remove("stores").apply();
           }
        }
        return sl;
    }

    public String getStringFromBeacon(Beacon b)
    {
        return getStringFromBeacon(b, "-");
    }

    /**
     * The body of a response, unpacked when its Content-Encoding is gzip.
     */
    public InputStream getUngzippedContent(org.apache.http.HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        org.apache.http.Header encoding = entity.getContentEncoding();
        if (in != null && encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            return new java.util.zip.GZIPInputStream(in);
        }
        return in;
    }

    // Lines are joined with no separator, so "a\nb" comes back as "ab". The stream is not closed
    // here.
    public String getStringFromInputStream(java.io.InputStream in)
    {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                in));
        StringBuilder out = null;
        try {
            // available() only sizes the builder's first buffer.
            out = new StringBuilder(in.available());
            String line;
            while((line = r.readLine()) != null) {
                out.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    public String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon b)
    {
        return getStringFromMyBeacon(b, "-");
    }

    // Same lazy load and sort as getFilterCategories, but returns the cached list itself, so
    // changes made by the caller alter the cache.
    public List<InfotainmentType> getSuperFilterCategories() {
        if (itl==null || itl.size()<1) {
            itl = (List<InfotainmentType>) u.getGson().fromJson(prefs.getString("filterCategories", "[]"),
                    new TypeToken<List<InfotainmentType>>(){}.getType());
            Collections.sort(itl);
        }
        return itl;
    }

    // Builds a fixed English infotainment with hard-coded text, image and web refs; each call
    // returns a new object.
    public Infotainment getSustainability()
    {
        Infotainment inf = new Infotainment();
        inf.setAudioRef("");
        inf.setId(0);
        inf.setElementType(-1);
        inf.setImageRef("http://content.example/image/Lakeside_Trade_Area2.png");
        inf.setLanguage("en");
        inf.setGroupRef(-1);
        inf.setText("Lakeside Park offers numerous incentives for entities to establish themselves within the community.<br/><br/>The benefits include:"+
                "<br/>- The freedom to operate with 100 percent foreign ownership and no partner in the United Arab Emirates;" +
                "<br/>- The ability to move capital and profits outside the UAE without restrictions;" +
                "<br/>- No import tariffs, corporate taxes or individual taxes;" +
                "<br/>- Zero currency restrictions;" +
                "<br/>- And a strong framework of intellectual property protection." +
                "<br/><br/>Centrally located at the crossroads of the Middle East and Asian markets, with a strong global logistics and transport network, Lakeside Park also offers businesses a one-stop platform for opening a business. The services include company registration, office leasing and fast-track visa processing in a safe and friendly working environment. " +
                "<br/><br/>At the Lakeside Park Trade Area, you are connected to the world. For more information, visit www.lakeside-trade.example.");
        inf.setTitle("Lakeside Trade Area");
        inf.setWebRef("www.lakeside-trade.example");
        return inf;

    }

    // Returns the cached parameters without building them from prefs.
    public TrmExtParams getTemporaryExternalSegmentParameter()
    {
        return extParameter;
    }

    public TrmTicketingBridge getTicketing()
    {
        return  tib;
    }

    // Applies segment filters, then drops campaigns that are outside validFrom..validTill, outside
    // their daily window, or on an inactive day. Active days are a ',' list from 1 (Monday) to 7
    // (Sunday), and "9" means every day.
    public List<Campaign> getTimeFilteredCampaignList(List<Campaign>campaignList)
    {

        List<Campaign> remList = new ArrayList<>();
        boolean doRemove=false;
        // apply segment filter, if switched on
        List<Campaign> workList = applySegmentFilter(campaignList);

        for (Campaign camp : workList) {
            String trgStr;
            Date now = new Date();
            // Both bounds are epoch milliseconds.
            Date expiry = new Date(camp.getValidTill());
            Date liveSince = new Date(camp.getValidFrom());

            if (expiry.before(now) || liveSince.after(now)) {
                // outside the campaign's validity period
                trgStr = "DAY window REMOVED: ";
            }
            else {
                Date timeFrom =  new Date();
                // The daily bounds are "HH:mm" values set on today's date.
                timeFrom.setHours(Integer.parseInt(camp.getDailyTimeFrom().split(":")[0]));
                timeFrom.setMinutes(Integer.parseInt(camp.getDailyTimeFrom().split(":")[1]));
                timeFrom.setSeconds(0);

                Date timeTo =  new Date();
                timeTo.setHours(Integer.parseInt(camp.getDailyTimeTo().split(":")[0]));
                timeTo.setMinutes(Integer.parseInt(camp.getDailyTimeTo().split(":")[1]));
                timeTo.setSeconds(0);

                // daily window reaching past midnight
                boolean night = timeTo.before(timeFrom);
                List<String> aL = Arrays.asList(camp.getActiveDays().split(","));
                int dow=new Date().getDay();
                // Date.getDay gives 0 for Sunday, which is moved to 7 to match the active-day
                // list.
                if (dow==0) dow =7;

                // Overnight window, e.g. 22:00 to 02:00 active on "5" (Friday). Friday 23:00 is
                // kept because today is active and 22:00 has passed. Saturday 01:00 is kept
                // because yesterday was active and 02:00 is still ahead. Saturday 23:00 is
                // removed.
                if (night) {

                    int ydow = new Date(new Date().getTime() - 86400000).getDay();if (ydow==0) ydow=7;

                    boolean yst_active=false;

                    if (aL.contains(""+ydow) || camp.getActiveDays().equals("9")){
                        yst_active = true;
                    }

                    int tmw = new Date(new Date().getTime() + 86400000).getDay(); if (tmw==0) tmw=7;

                    boolean tmr_active=false;

                    if (aL.contains(""+tmw) || camp.getActiveDays().equals("9")){
                        tmr_active = true;
                    }

                    if ( (yst_active && !timeTo.before(now))
                            || (!timeFrom.after(now) && (aL.contains(""+dow) || camp.getActiveDays().equals("9"))) ){
                        continue;
                    }
                    trgStr = "WEEKDAY window REMOVED OVERNIGHT: ";
                }

                else if (timeTo.before(now) || timeFrom.after(now)) {
                    // its past closing time or not yet open for business
                    trgStr = "time window REMOVED: ";
                }

                else {
                    // Same-day window such as 08:00 to 18:00: inside the window, the campaign
                    // stays only when today is active.
                    if (aL.contains(""+dow) || camp.getActiveDays().equals("9")) continue;
                    trgStr = "WEEKDAY window REMOVED: ";
                }
            }
            // Every campaign that reaches this point is removed at the end.
            remList.add(camp);
            new StringBuilder().append(trgStr).append(camp.getTitle());
            doRemove = true;
        }
        // alter list
        if (doRemove){
            try{
                workList.removeAll(remList);
            }catch (Exception e){
                workList.removeAll(remList);
            }
        }
        return  workList;
    }

    public List<CarParkPermission> getTimeFilteredCapPermissions()
    {
        return getTimeFilteredCapPermissions(-1);
    }

    // Invitations whose end lies strictly after now.
    public List<Invitation> getTimeFilteredInvitations()
    {
        List<Invitation> list = new ArrayList<>();
        Date now = new Date();
        for (Invitation i :getInvitations() ){
            if (i.getInvitationEnd().after(now)) list.add(i);
        }
        return list;
    }

    // The stored flag takes precedence over the resource default.
    public boolean getTrackEventsEnabled(){
        return getPrefs().getBoolean(
                "isEventTracking", ctx.getResources().getBoolean(R.bool.setting_trm_is_event_tracking)
        );
    }

    public TrmTrackingBridge getTracking()
    {
        return  trb;
    }

    // work location stored as "latitude,longitude"
    public Location  getWorkLocation()
    {
        String loco = prefs.getString("takemethere-WORK", null);
        if (loco == null) return null;
        Location loc = new Location("gps");
        loc.setLatitude(Double.parseDouble(loco.split(",")[0]));
        loc.setLongitude(Double.parseDouble(loco.split(",")[1]));
        return  loc;
    }

    public void handleTicketPurchaseLoyalty(String ticket)
    {

    }

    // True when any feedback exists for the infotainment's group ref.
    public boolean hasFeedback(Infotainment info){

        for (FeedbackEvent feedbackEvent :  getFeedbackList()) {
            if (feedbackEvent.getInfotainmentRef()==info.getGroupRef()) return  true;
        }
        return false;
    }

    // True when rel holds a rating for the infotainment's group ref.
    public boolean hasRated(Infotainment info){

        boolean hasRated=false;
        
        for (RatingEvent ratingEvent :  rel) {
            if (ratingEvent.getInfotainmentRef()==info.getGroupRef()) {
                hasRated=  true;
                break;
            }
        }

        new StringBuilder().append("hasRated: ").append(info.getTitle()).append(" (").append(hasRated).append(")");
        return hasRated;
    }


    // Returns SHA-1 as lower-case hex, 40 characters. Characters outside ISO-8859-1 become '?'
    // before hashing. If the digest cannot be made, the result is "".
    public String hashIt(String toHash)
    {
        MessageDigest digest = null;
        byte[] digestbytes = new byte[0];
        try {
            digest = MessageDigest.getInstance("SHA-1");
            digest.update(toHash.getBytes("iso-8859-1"), 0, toHash.length());
            digestbytes = digest.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return convertToHex(digestbytes);
    }

    // Sets every field that later calls rely on: activity, application context, both preference
    // files, LibConst and the build config. Returns u, not this.
    public Utils init(Activity act){

        app = act;
        currentActivity = act;
        ctx = act.getApplicationContext();
        prefs = getPrefs();
        bp =  PreferenceManager.getDefaultSharedPreferences(act.getBaseContext());
        LibConst.createInstance(ctx);
        lbc = new LibBuildConfig(ctx);
        return u;
    }

    // Replaces the feedback cache with a copy of the given list, without writing prefs. Null
    // leaves the cache as it is.
    public void initFeedbackEvents(List<FeedbackEvent> muster)
    {
        if (muster == null) return;
        fel= new ArrayList<>();
        fel.addAll(muster);
    }

    // True when "super_silent" in bp is false. An absent flag counts as true, so the app is on by
    // default.
    public boolean isAppOff()
    {
        boolean ret = !bp.getBoolean("super_silent", true);
        return ret;
    }


    // True when the active network reports connected.
    public boolean isConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    // shows if a featureCode is in the list and active at the same time
    public boolean isFeatureInstanceActive(int code) {
        for ( FeatureInstance instance: getAllFeatureInstances()){
            if (instance.getFeatureCode() == code && instance.getFeatureStatus()==1) return true;
        }
        return false;
    }

	// Checks one filter value against the user's data. A value without ':' matches a token in
	// myFilters, alone or inside a ','-group. A value with ':' uses its first part to pick a rule,
	// described per case below. Any exception inside the try counts as no match.
	public boolean isInMyFilterCategory(String filterValue) {
		// fails outside the try below when no filter set is available
		getMyFilters().toString();
		try {
			if (filterValue.split(":").length > 1) {
				String switchType = filterValue.split(":")[0];
				String value = filterValue.split(":")[1];

				switch (switchType) {
				// "1:key:v1;v2" matches when "key:vN" for any listed value appears in myFilters,
				// alone or inside a ','-group.
				case "1":
					List<String> categoryValues = Arrays.asList(filterValue.split(":")[2].split(";"));
					for (String categoryValue : categoryValues) {
						String combined = value + ":" + categoryValue;
						for (String s : getMyFilters()) {
							if (s.split(",").length >= 1 && Arrays.asList(s.split(",")).contains(combined)) {
								return true;
							}
						}
					}
					return false;

				// "2:value" and "3:value" match value like a plain token. If nothing matches, the
				// switch breaks and false is returned.
				case "2":
				case "3":
					if (getMyFilters().contains(value))
						return true;

					for (String s : myFilters) {
						if (s.split(",").length <= 1)
							continue;

						String[] nestedFilters = s.split(",");

						for (String nestedFilter : nestedFilters) {
							if (nestedFilter.equals(value)) {
								return true;
							}
						}

					}
					break;


				// "16:name:v1;v2" compares the external segment parameter name, lower-cased, with
				// the list. Names starting with "i_" or "w_" cannot match here. The persistent
				// "extseg_" value is tried first, then the temporary "extseg_t_" one.
				case "16":
					value = filterValue.split(":")[1];
					if (!value.startsWith("i_") && !value.startsWith("w_")) {
						if (filterValue.split(":")[2] != null && filterValue.split(":")[2].split(";") != null) {
							List<String> filterArray = Arrays.asList(filterValue.split(":")[2].split(";"));
							Map<String, ?> keys = getPrefs().getAll();
							if (keys.keySet().contains("extseg_" + value.toLowerCase())) {
								String queriedValue = getPrefs().getString("extseg_" + value.toLowerCase(), null);
								if (queriedValue != null && filterArray.contains(queriedValue)) {
									return true;
								}
							}
							if (keys.keySet().contains("extseg_t_" + value.toLowerCase())) {
								String queriedValue = getPrefs().getString("extseg_t_" + value.toLowerCase(), null);
								if (queriedValue != null && filterArray.contains(queriedValue)) {
									// A matching temporary value is used up.
									getPrefs().edit().remove("extseg_t_" + value.toLowerCase()).apply();
									return true;
								}
							}
						}

					}
					break;
				// "4:x:fenceId:settings:notify": settings is a ';' list of points to test, and
				// notify "1" inverts the test to mean outside. The points are 0 last stored
				// location, 1 home, 2 work, 3 destination, 4 departure, 5 route and 6 journey
				// departure. The first setting that passes returns true.
				case "4":
					value = filterValue.split(":")[2];
					String[] valueArray = filterValue.split(":")[3].split(";");
					boolean notification = filterValue.split(":")[4].equals("1");
					int geofenceId = Integer.parseInt(value);
					Geofence geofence = u.getGeofenceById(geofenceId);
					// An unknown geofence id cannot match.
					if (geofence == null)
						return false;
					List<List<LatLng>> polyLines = getPolylinesFromString(geofence.getPolyline());

					for (String indexValue : valueArray) {
						// Setting texts other than "0" to "6" stay -1 and match no case.
						int setting = -1;
						switch (indexValue) {
						case "0":
							setting = 0;
							break;
						case "1":
							setting = 1;
							break;
						case "2":
							setting = 2;
							break;
						case "3":
							setting = 3;
							break;
						case "4":
							setting = 4;
							break;
						case "5":
							setting = 5;
							break;
						case "6":
							setting = 6;
							break;
						}
						switch (setting) {
						case 0:
							// getLastStoredLocation falls back to "1.0,1.0" when nothing is
							// stored.
							Location lastLoc = getLastStoredLocation();
							LatLng location = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
							boolean isInRadius = checkGeofenceConditions(location, polyLines, notification);
							if (isInRadius) {
								return true;
							}
							break;
						case 1:
							Location homeLoc = getHomeLocation();
							if (homeLoc != null) {
								location = new LatLng(homeLoc.getLatitude(), homeLoc.getLongitude());
								isInRadius = checkGeofenceConditions(location, polyLines, notification);
								if (isInRadius) {
									return true;
								}
							}

							break;
						case 2:
							Location workLoc = getWorkLocation();

							if (workLoc != null) {
								location = new LatLng(workLoc.getLatitude(), workLoc.getLongitude());
								isInRadius = checkGeofenceConditions(location, polyLines, notification);
								if (isInRadius) {
									return true;
								}
							}
							break;
						case 3:
							Location destLoc = getDestinationLocation();

							if (destLoc != null) {
								location = new LatLng(destLoc.getLatitude(), destLoc.getLongitude());
								isInRadius = checkGeofenceConditions(location, polyLines, notification);
								if (isInRadius) {
									return true;
								}
							}
							break;
						case 4:
							Location depLoc = getDepartureLocation();
							if (depLoc != null) {
								location = new LatLng(depLoc.getLatitude(), depLoc.getLongitude());
								isInRadius = checkGeofenceConditions(location, polyLines, notification);
								if (isInRadius) {
									return true;
								}
							}

							break;
						case 5:
							// Route points come from getRouteLatLng when routeLocations is set.
							// Otherwise they come from the "segmentRoute" parameter, a JSON array
							// of "lat,lng;lat,lng" texts, and reading it uses up a temporary
							// value.
							List<LatLng> routeLatLng = new ArrayList<>();
							if (getRouteLocations() == null) {
								String route = getExternalSegmentParameter("segmentRoute", null);
								if (route == null)
									break;
								List<String> routes = getGson().fromJson(route, ArrayList.class);
								List<List<LatLng>> routePoints = new ArrayList<>();
								for (String r : routes) {
									routeLatLng.addAll(latlngArrayFromString(r));
								}
							} else {
								for (List<LatLng> r : getRouteLatLng()) {
									routeLatLng.addAll(r);
								}
							}
							isInRadius = checkGeofenceRouteConditions(routeLatLng, polyLines, notification);
							if (isInRadius) {
								return true;
							}
							break;

						case 6:
							Location journeyDepLoc = getJourneyDepartureLocation();
							if (journeyDepLoc == null) {
								break;
							}
							LatLng loc = new LatLng(journeyDepLoc.getLatitude(), journeyDepLoc.getLongitude());
							isInRadius = checkGeofenceConditions(loc, polyLines, notification);
							if (isInRadius) {
								return true;
							}
							break;
						}
					}
					break;

				// "12:name:min-max:open" compares a number with the range through rangeCompare.
				// "12:age:20-40:0" compares 38 with 20..40 and returns true. A range that does not
				// parse gives false.
				case "12":
					value = filterValue.split(":")[1].toLowerCase();
					valueArray = filterValue.split(":")[2].split("-");
					int min = 0;
					int max = 0;

					try {
						min = Integer.parseInt(valueArray[0]);
						max = Integer.parseInt((filterValue.split(":")[2].split("-"))[1]);
					} catch (Exception e) {
						break;
					}

					notification = filterValue.split(":")[3].equals("1");

					switch (value) {
					case "age":
						// The compared value is the fixed number 38, not user data.
						return rangeCompare(38, min,
								max, notification);
					case "a_osv":
						return rangeCompare(Build.VERSION.SDK_INT, min,
								max, notification);
					// a_rel compares the app's version code.
					case "a_rel":

						return rangeCompare(LibBuildConfig().getVersionCode(), min,
								max, notification);
					}
					break;

				// "11:name:v1;v2" matches when the named build value is listed: a_vname is the
				// version name, a_appid the application id, and opsys the text "0". Other names,
				// and names starting with "i_", give false.
				case "11":
					value = filterValue.split(":")[1];
					if (!value.startsWith("i_")) {

						String elementName = "";
						switch (value.toLowerCase()) {
						case "a_vname":
							elementName = LibBuildConfig().getVersionName();
							break;
						case "a_appid":
							elementName = LibBuildConfig().getApplicationId();
							break;
						case "opsys":
							elementName = "0";
							break;
						default:
							return false;
						}

						if (filterValue.split(":")[2] != null && filterValue.split(":")[2].split(";") != null) {
							List<String> filterArray = Arrays.asList(filterValue.split(":")[2].split(";"));
							return filterArray.contains(elementName);
						}
					}
					break;
				default:
					break;
				}
			} else {
				if (getMyFilters().contains(filterValue))
					return true;

				for (String s : myFilters) {
					if (s.split(",").length <= 1)
						continue;

					String[] nestedFilters = s.split(",");

					for (String nestedFilter : nestedFilters) {
						if (nestedFilter.equals(filterValue)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	// Uses the same grammar as applySegmentFilter: all '|' groups must match, and ',' values
	// within a group need only one. "a|b,c" passes when a matches and b or c matches; null or ""
	// passes. After a single filter fails, the short-circuit skips later single filters, but a
	// later ','-group is still evaluated.
	public boolean isItForMe(String filterValues) {
		boolean clearance = false, nestedClearance = false;
		if (filterValues == null || filterValues.equals("")) {
			clearance = true;
		} else {
			clearance = true;
			String[] nestedFiltersAnd = filterValues.split("\\|");
			for (String nestedFilterAnd : nestedFiltersAnd) {
				if (nestedFilterAnd.split(",").length <= 1) {
					clearance = clearance && isInMyFilterCategory(nestedFilterAnd);
				} else {
					nestedClearance = false;
					String[] nestedFiltersOr = nestedFilterAnd.split(",");
					for (String nestedFilterOr : nestedFiltersOr) {
						nestedClearance = nestedClearance || isInMyFilterCategory(nestedFilterOr);
						if (nestedClearance) {
							break;
						}
					}
					if (!nestedClearance) {
						return false;
					}
				}
			}
		}
		return clearance;
	}

	// Compares the application id with the package of the first running task's top activity.
	public boolean isMyAppInForeground(Context context) {
		return LibBuildConfig().getApplicationId().equals(getRunningTaskInfo(context).topActivity.getPackageName());

	}

	// True when any feature has this language.
	public boolean isMyFeatureLanguage(String language) {
		return getAllFeatureLanguages().contains(language);
	}

	// Drops expired entries first. Returns true while an unexpired silence exists for the type
	// ("Campaign", "Menu" or "Timetable") and the id; other types give false.
	public boolean isNotificationSilenced(String notificationType, String campaignId) {
		try {
			cleanDisturbMaps();
		} catch (Exception e) {
		}

		switch (notificationType) {
		case "Campaign":
			return contentMap.containsKey(campaignId);
		case "Menu":
			return menuMap.containsKey(campaignId);
		case "Timetable":
			return timetableMap.containsKey(campaignId);
		default:
			return false;
		}
	}

	// True when any running service matches both the package and the class name.
	public boolean isServiceRunning(String className, String packageName) {
		boolean serviceRunning = false;
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

		int i = 0;
		for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (packageName.equals(runningServiceInfo.service.getPackageName()) && className.equals(runningServiceInfo.service.getClassName())) {
				serviceRunning = true;
			}
			i++;
		}
		return serviceRunning;
	}

	// Null when the text cannot be encoded.
	public StringEntity jsonToStringEntity(String json) {
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return stringEntity;
	}

	// Points are split on ';', each "lat,lng". Null or "" gives an empty list; malformed text
	// throws.
	public List<LatLng> latlngArrayFromString(String latlngString) {
		List<LatLng> latLngs = new ArrayList<>();
		if (latlngString == null || latlngString.equals("")) {
			return latLngs;
		}

		String[] latlngStrings = latlngString.split(";");

		for (String s : latlngStrings) {
			LatLng latlng = new LatLng(Double.parseDouble(s.split(",")[0]), Double.parseDouble(s.split(",")[1]));
			latLngs.add(latlng);
		}
		return latLngs;
	}

	// Null for null or ""; otherwise the "lat,lng" point.
	public LatLng latlngFromString(String latlngString) {
		if (latlngString == null || latlngString.equals("")) {
			return null;
		}
		LatLng latlng = new LatLng(Double.parseDouble(latlngString.split(",")[0]), Double.parseDouble(latlngString.split(",")[1]));
		return latlng;
	}

	// Only the part before the first '|' is read, so "48.1,11.5|x" gives latitude 48.1 and
	// longitude 11.5. Provider "GPS", altitude 0, accuracy 1.
	public Location locFromString(String latlngString) {
		if (latlngString == null || latlngString.equals("")) {
			return null;
		}

		Location location;

		if (latlngString.contains("|")) {
			latlngString = latlngString.split("\\|")[0];
		}

		location = new Location("GPS");
		location.setLatitude(Double.parseDouble(latlngString.split(",")[0]));
		location.setLongitude(Double.parseDouble(latlngString.split(",")[1]));
		location.setAltitude(0.0);
		location.setAccuracy(1.0f);

		return location;
	}

	// Converts each polyline, point by point, to GPS locations with altitude 0 and accuracy 1.
	// Null gives an empty list.
	public List<List<Location>> locListFromLatlngList(List<List<LatLng>> latLngs) {
		if (latLngs == null || latLngs.equals("")) {
			return new ArrayList<>();
		}

		List<List<Location>> locationsList = new ArrayList<>();
		List<Location> tmpList;
		Location loc;
		for (List<LatLng> latlngList : latLngs) {
			tmpList = new ArrayList<>();
			for (LatLng latlng : latlngList) {
				loc = new Location("GPS");
				loc.setLatitude(latlng.latitude);
				loc.setLongitude(latlng.longitude);
				loc.setAltitude(0.0);
				loc.setAccuracy(1.0f);
				tmpList.add(loc);
			}
			locationsList.add(tmpList);
		}
		return locationsList;
	}

	// Keeps the first and last character and replaces each inner one with 'X', except spaces, so
	// "1234 5678" becomes "1XXX XXX8". Bytes are compared with chars, so the text should be
	// single-byte. A one-character input comes back doubled: "7" gives "77".
	public String maskNumber(String number) {
		String masked = "";
		byte[] exp = number.getBytes();
		for (int i = 0; i < number.length() - 2; i++) {
			masked += exp[i + 1] ==  " ".getBytes()[0] ? " " : "X";
		}
		String newString = number.charAt(0) + masked + number.charAt(number.length() - 1);
		return newString;
	}

	// Writes the last known location into the newest new-beacon entry, saves the list as
	// "new_beacons" and disconnects. nbl needs an entry whenever a location is available.
	@Override
	public void onConnected(Bundle bundle) {
		Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (location != null) {
			nbl.get(nbl.size() - 1).setLatlng(location.getLatitude() + "," + location.getLongitude());
		}
		try {
			prefs.edit().putString("new_beacons", u.getGson().toJson(nbl)).apply();
		} catch (ConcurrentModificationException e) {
		}
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnectionFailed(final ConnectionResult result) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	public void preloadImages() {
		preloadImages(false);
	}

	// vpi[0] is the key and vpi[1] the value. The pair is merged into the stored map and written
	// back as "k,v|k,v" in the map's order, so stored "0,0" with {2,5} gives, e.g., "0,0|2,5". The
	// pair is also saved as the last flipper index.
	public void putIntArrayInSp(int[] vpi, String listName) {
		String listString = "";

		if(listName.equals(""))
			listName = "flipperIndex";
		Map<Integer, Integer> flipperIndexMap = readIIMapFromPrefs(listName);
		flipperIndexMap.put(vpi[0], vpi[1]);

		Iterator<Integer> iterator = flipperIndexMap.keySet().iterator();
		for (int i = 0; i < flipperIndexMap.size(); i++){
			int index = iterator.next();
			listString += index + "," + flipperIndexMap.get(index);
			if(iterator.hasNext()) {
				listString += "|";
			}
		}

		prefs.edit().putString(listName, listString).apply();
		saveLastFlipperIndex(vpi);
	}

	// Sets and persists the status for an id, writing the whole map each time.
	public void putStatus(int id, int status) {
		if (sm == null) {
			sm = new HashMap<>();
			sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"),
							new TypeToken<HashMap<String, Integer>>() {
							}.getType());
		}
		sm.put(id + "", status);
		String jsonString = getGson().toJson(sm);
		getPrefs().edit().putString("bannerStatus", jsonString).apply();
	}

    // Sends the tid with the user id to the server; the response is only turned into log text.
    public void registerEmail(String tid) {
        String randomUserId = getInstance().getRandomUserId();
        String url = LibConst.getInstance().BASE_URL_CON + "/getTid?user=" + randomUserId + "&apiKey="
                + ctx.getResources().getString(R.string.setting_trm_api_key) + "&tid=" + tid;
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (t != null) {
                    new StringBuilder().append("FAILURE: ").append(statusCode).append(", cause: ")
                            .append(t.getLocalizedMessage()).append(", details: ").append(t.getMessage());
                }
                if (headers != null && headers.length > 0) {
                    new StringBuilder().append("FAILURE: ").append(statusCode).append(", ").append(headers[0].getName())
                            .append(headers[0].getValue());
                }
                if (Utils.getLibBuildConfig(Utils.this).isDEBUG()) {
                    Toast.makeText(ctx, Utils.getLibBuildConfig(Utils.this).getApplicationId() + ": REST ERROR! getTid",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                new StringBuilder().append("TID UPDATE: ").append(response.toString());
            }
        });
    }

    public void registerGcm() {

    }

    public void removeBeacon() {
        currentNumberOfBeacons--;
    }

    public void removeCurrentBar() {
        prefs.edit().remove("currentBar").apply();
    }

    // Removes the region from both the published list and the open-window list.
    public void removeRegion(Region region) {
        concurrentRegions.remove(region);
        tmp_concurrentRegions.remove(region);
    }

    public void reportNewBeacon(Beacon beacon) {
    }

    // Does nothing without coarse location permission. Both listeners store the location as
    // "lat,lng" in "lastLocation", so a success is written twice; commit makes each write
    // synchronous.
    public void requestLastLocation() {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        if (fusedLocationClient == null)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
        fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    String loc = location.getLatitude() + "," + location.getLongitude();
                    getPrefs().edit().putString("lastLocation", loc).commit();
                }
            }
        }).addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                // getResult() throws when the task failed
                try {
                    if (task != null && task.getResult() != null) {
                        String loc = task.getResult().getLatitude() + "," + task.getResult().getLongitude();
                        getPrefs().edit().putString("lastLocation", loc).commit();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // Requests one fresh fix with createLocationRequest, delivered on the main looper. Only
    // "fused" and "gps" results are stored.
    public void requestNewLocation() {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        if (fusedLocationClient == null)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
        fusedLocationClient.requestLocationUpdates(createLocationRequest(), new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null)
                    return;
                for (Location location : locationResult.getLocations()) {
                    if (!location.getProvider().equals("fused") && !location.getProvider().equals("gps"))
                        continue;
                    String loc = location.getLatitude() + "," + location.getLongitude();
                    getPrefs().edit().putString("lastLocation", loc).commit();
                }
            }
        }, Looper.getMainLooper());
    }

    // Reads an app-private file, ending each line with the system line separator. Any failure
    // returns the text read so far, which is "" for a missing file.
    public String readFileFromInternalStorage(String filename) {

        //Detect the system line separator
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer text = new StringBuffer();
        BufferedReader rdr = null;
        try {
            rdr = new BufferedReader(new InputStreamReader(ctx.openFileInput(filename)));
            text = new StringBuffer();
            String mytext;
            while ((mytext = rdr.readLine()) != null) {
                text.append(mytext + lineSeparator);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return new String(text);
    }

    // Parses "k,v|k,v" into integers. An empty key means "flipperIndex", and nothing stored gives
    // {0=0}. Malformed entries throw.
    public Map<Integer, Integer> readIIMapFromPrefs(String key) {

        String storageKey = key.equals("") ? "flipperIndex" : key;

        String map = prefs.getString(storageKey, "0,0");
        Map<Integer, Integer> myMap = new HashMap<>();
        String[] entries = map.split("\\|");
        for(int i = 0; i < entries.length; i++) {

            String k = entries[i].split(",")[0];
            String v = entries[i].split(",")[1];
            myMap.put(Integer.parseInt(k), Integer.parseInt(v));

        }
        return myMap;
    }

    // Parses "k,v|k,v" into text keys and booleans; an empty key means "ehm". The default "0,0"
    // gives {"0"=false}, since only "true" in any case parses as true.
    public Map<String, Boolean> readSBMapFromPrefs(String key) {

        String storageKey = key.equals("") ? "ehm" : key;

        String map = prefs.getString(storageKey, "0,0");
        Map<String, Boolean> myMap = new HashMap<>();
        String[] entries = map.split("\\|");
        for(int i = 0; i < entries.length; i++) {

            String k = entries[i].split(",")[0];
            String v = entries[i].split(",")[1];
            myMap.put(k, Boolean.parseBoolean(v));

        }
        return myMap;
    }

    // Does nothing while the loyalty switch is off. A null event resends the queue; otherwise the
    // event is queued and persisted first. The whole queue is posted and any success response
    // clears it, so events from failed posts go out with the next call.
    public void sendLeEvent(final LoyaltyEvent event) {
        if(!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch))
            return;
        
        String eventString = "";
        if (event == null) {
            // Dates use a space and no zone, unlike the shared gson.
            eventString = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create().toJson(getLoyaltyEventQueue());
        } else {
            eventString = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create().toJson(addToLoyaltyEventQueue(event));
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(eventString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setLoyaltyEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), entity, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                t.getMessage();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray array) {
                clearLoyaltEventQueue();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                super.onFailure(statusCode, headers, throwable, jsonArray);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                clearLoyaltEventQueue();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
            }
        });
    }

    // Replaces the accounts and persists them.
    public void setAccounts(List<LoyaltyAccount> loyaltyAccounts) {
        this.lal = loyaltyAccounts;
        prefs.edit().putString("loyalty_accounts", getGson().toJson(loyaltyAccounts)).apply();
    }

    public void setBm(BeaconManager beaconManager) {
        this.bm = beaconManager;
    }

    // Returns the static instance, which may differ from this.
    public Utils setBp(SharedPreferences beaconPrefs) {
        this.bp = beaconPrefs;
        return instance;
    }

    public void setCampaign(Campaign campaign) {
        this.currentCampaign = campaign;
    }

    public void setCampaignActivity(CampaignsActivity campaignActivity) {
        this.ca = campaignActivity;
    }

    public void setCampaignGridActivity(CampaignsGridActivity campaignGridActivity) {
        this.cga = campaignGridActivity;
    }

    // Keeps campaigns whose test flag is set and is either false, or true in a test app; a null
    // flag drops the campaign. The result is written to prefs, read back through
    // getStoredCampaigns, merged by id and stored together with its content items.
    public void setCampaigns(String result) {
        if (result == null || result.isEmpty())
            return;
        List<Campaign> cResult = new ArrayList<>();
        List<Campaign> campaignResult = getGson().fromJson(result, new TypeToken<List<Campaign>>(){}.getType());
        boolean isTestApp = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
        for (Campaign c : campaignResult) {
            if ((c.getTestCampaign() != null && isTestApp && c.getTestCampaign()) || (c.getTestCampaign() != null && !c.getTestCampaign()))
                cResult.add(c);
        }

        String campaignJSON = instance.getGson().toJson(cResult);
        getPrefs().edit().putString("campaigns", campaignJSON).apply();
        // This is the cached list itself, just loaded from the value written above and pruned of
        // expired campaigns. removeAll and addAll below change that list before setCampaigns
        // replaces it.
        List<Campaign> storedCampaigns = instance.getStoredCampaigns();
        List<Campaign> toBeRemoved = new ArrayList<>();
        // check if there is an newer version of the campaign object available
        for (Campaign c : cResult) {
            for (Campaign sc : storedCampaigns) {
                if (c.getId() == sc.getId())
                    toBeRemoved.add(sc);
            }
        }
        // Stored campaigns whose id appears in cResult are replaced by the cResult version.
        storedCampaigns.removeAll(toBeRemoved);
        storedCampaigns.addAll(cResult);

        List<Infotainment> storedInfos = new ArrayList<>();
        instance.getStoredInfotainments();
        // Content of every campaign goes to setInfotainments, which keeps one item per group ref.
        for (Campaign c : storedCampaigns) {
            if (c.getCampaignContent() != null && c.getCampaignContent().size() > 0) {
                for (Infotainment info : c.getCampaignContent()) {
                    storedInfos.add(info);
                }
            }
        }
        setCampaigns(storedCampaigns);
        setInfotainments(storedInfos);
    }

    // Sets the chosen permission and swaps the entry with the same id in the cached list, which
    // must already be loaded. The change is not persisted.
    public void setCapPermission(CarParkPermission permission) {
        this.cap = permission;
        List<CarParkPermission> tmp = new ArrayList<>();
        for (CarParkPermission perm : capp) {
            if (perm.getId() == permission.getId())
                tmp.add(permission);
            else
                tmp.add(perm);
        }
        capp.clear();
        capp.addAll(tmp);
    }

    // Replaces and persists the permissions.
    public void setCapPermissions(List<CarParkPermission> capPermissions) {
        this.capp = capPermissions;
        prefs.edit().putString("carparkPermissions", getGson().toJson(capPermissions)).apply();
    }

    // Replaces and persists the car parks.
    public void setCarParks(List<CarPark> carParks) {
        this.capl = carParks;
        prefs.edit().putString("carparks", getGson().toJson(carParks)).apply();
    }

    // fillCategoryMap and fillCategoryMap2 clear and refill whatever map is set here.
    public void setCategoryFilter(Map<Integer, Boolean> categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    /**
     * Takes over a collection of currently nearby beacons
     *
     * @param collection currently nearby beacons
     */
    public void setConcurrentBeacons(Collection<Beacon> collection) {
        // Within a 5 s window, incoming beacons are appended to the window list and the campaign
        // list is told to refresh. When the window ends, the window list becomes the previous one
        // and the new collection starts a fresh window.
        if (concurrentBeaconUpdate < new Date().getTime()) {
            // we have new data to be taken over
            concurrentBeaconUpdate = new Date().getTime() + 5 * 1000; // update interval is set to 5 seconds
            concurrentBeacons_old = new ArrayList<Beacon>(concurrentBeacons_new);
            concurrentBeacons_new = new ArrayList<Beacon>(collection);
        } else {
            // Appending can list the same beacon twice; getConcurrentBeaconsString removes the
            // duplicates.
            concurrentBeacons_new.addAll(collection);
            updateCampaignsList();
        }
        // Rebuilt from both windows, so a beacon seen in the last window stays listed.
        concurrentBeacons.clear();
        concurrentBeacons.addAll(concurrentBeacons_new);
        concurrentBeacons.addAll(concurrentBeacons_old);
        new StringBuilder().append("setConcurrentBeacons: ").append(Arrays.toString(getConcurrentBeaconsString().toArray()));
    }

    // Sums beacon counts per 5 s window. The first call after a window ends publishes the sum and
    // regions of the closing window, then starts the new window with its own data. With R1 at 2
    // and R2 at 3 in one window, the next window's first call publishes 5.
    public void setConcurrentRegionCount2(int amount, Region nearbyRegion) {
        new StringBuilder().append("set currentAmountOfBeacons: ").append(amount).append(", ").append(nearbyRegion.getUniqueId());
        if (regAccumIntervalDue < new Date().getTime()) {
            // refresh now, the time is over!
            this.currentAmountOfBeaconsInRange = tmp_currentAmountOfBeaconsInRange;
            // transfer tmp nearby regions to another list
            concurrentRegions.clear();
            concurrentRegions.addAll(tmp_concurrentRegions);
            // reset resources so that the cycle can start over!

            tmp_currentAmountOfBeaconsInRange = 0;
            regAccumIntervalDue = Calendar.getInstance().getTimeInMillis() + regCounterResetInterval;
            tmp_concurrentRegions.clear();

            // if the new incoming beacon does not exists as entry, add it
            if (!tmp_concurrentRegions.contains(nearbyRegion)) {

                // A region is counted once per window, from its first report with a positive
                // amount. A report of 0 adds nothing and does not mark the region.
                tmp_currentAmountOfBeaconsInRange += amount;
                // add the nearby region
                if (amount > 0)
                    tmp_concurrentRegions.add(nearbyRegion);
            }
        } else {
            // if the new incoming beacon does not exists as entry, add it
            if (!tmp_concurrentRegions.contains(nearbyRegion)) {

                tmp_currentAmountOfBeaconsInRange += amount;
                // add the nearby region
                if (amount > 0)
                    tmp_concurrentRegions.add(nearbyRegion);
            }
        }
    }

    // Null removes the pref synchronously and clears the cache; otherwise both are set.
    public void setCurrentDepBar(BeaconActivityResult currentDepBar) {
        if (currentDepBar == null) {
            prefs.edit().remove("currentDepBar").commit();
            this.currentDepBar = null;
        } else {
            this.currentDepBar = currentDepBar;
            prefs.edit().putString("currentDepBar", instance.getGson().toJson(currentDepBar)).apply();
        }
    }

    public void setCurrentGateway(CarParkGateway gw) {
        this.gw = gw;
    }

    // Same as setCurrentDepBar, but both writes are synchronous.
    public void setCurrentGuideBar(BeaconActivityResult currentGuideBar) {
        if (currentGuideBar == null) {
            prefs.edit().remove("currentGuideBar").commit();
            this.currentGuideBar = null;
        } else {
            this.currentGuideBar = currentGuideBar; prefs.edit().putString("currentGuideBar", instance.getGson().toJson(currentGuideBar)).commit();
        }
    }

    public void setCurrentPermission(CarParkPermission permission) {
        this.cpp = permission;
    }

    // Null or "" clears the point; otherwise the text is parsed by locFromString.
    public void setDepartureLocation(String loc) {
        this.departureLocation = (loc == null || loc.equals("")) ? null : locFromString(loc);
    }

    public void setDestinationLocation(String loc) {
        this.destinationLocation = (loc == null || loc.equals("")) ? null : locFromString(loc);
    }

    public void setDishes(List<Dish> l) {
        this.dl = l;
    }

    // Invalid JSON is logged and leaves the stored instances unchanged.
    public void setFeatureInstances(String featureInstancesString) {
        try {
            JSONArray featureInstances = new JSONArray(featureInstancesString);
            setFeatureInstances(featureInstances);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Invalid JSON is logged and leaves the stored features unchanged.
    public void setFeatures(String featureString) {
        try {
            JSONArray features = new JSONArray(featureString);
            setFeatures(features);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFnbFilter(int position, boolean checked) {
    }

    // Null is cached but not persisted, so the next getHabitConfigs reloads from prefs.
    public void setHabitConfigs(List<HabitConfig> habitConfigs) {
        if (habitConfigs != null) {
            instance.getPrefs().edit().putString("habitConfig", getGson().toJson(habitConfigs)).apply();
        }

        this.habitConfig = habitConfigs;
    }

    // Stores the "lat,lng" text that getHomeLocation reads.
    public void setHomeLocation(String loc) {
        prefs.edit().putString("takemethere-HOME", loc).apply();
    }

    public void setInfotainment(Infotainment infotainment) {
        this.infotainment = infotainment;
    }

    // Keeps the first item per group ref, caches the result and persists it under "infotainments".
    public void setInfotainments(List<Infotainment> result) {
        List<Infotainment> tmp = new ArrayList<>();
        List<Integer> grouprefs = new ArrayList<>();
        for (Infotainment i : result) {
            if (!grouprefs.contains(i.getGroupRef())) {
                grouprefs.add(i.getGroupRef());
                tmp.add(i);
            }
        }
        this.il = tmp;
        prefs.edit().putString("infotainments", instance.getGson().toJson(tmp)).apply();
    }

    public void setInvitation(Invitation invitation) {
        this.in = invitation;
    }

    // Cache only; nothing is written to prefs.
    public void setInvitations(List<Invitation> inv) {
        this.inl = inv;
    }

    public void setJourneyDepartureLocation(String loc) {
        this.journeyDepartureLocation = (loc == null || loc.equals("")) ? null : locFromString(loc);
    }

    public void setLoyalty(LoyaltyCampaignInfo loyaltyCampaignInfo) {
        this.loyalty = loyaltyCampaignInfo;
    }

    // loyalty
    public void setLoyaltyCampaignInfo(List<LoyaltyCampaignInfo> loyaltyCampaignInfo) {
        this.lcil = loyaltyCampaignInfo;
        prefs.edit().putString("loyaltyCampaignInfo", getGson().toJson(loyaltyCampaignInfo)).apply();
    }

    public void setLoyaltyVoucherType(List<LoyaltyVoucherType> l) {
        this.lvtl = l;
        getPrefs().edit().putString("loyalty_voucher_type", getGson().toJson(l)).commit();
    }

    public void setLoyaltyVouchers(List<LoyaltyVoucher> vouchers) {
        this.lvl = vouchers;
        getPrefs().edit().putString("loyalty_voucher", getGson().toJson(vouchers)).commit();
    }
    /**
     * set incoming properties list. fires no update events
     *
     * @param properties list of incoming properties as json array
     */
    public void setProperties(String properties) {
        try {
            prl = u.getGson().fromJson(properties, new TypeToken<List<TrmProperty>>() {
            }.getType());
            // The raw text is stored only after it parses. On bad JSON the cache becomes empty and
            // the pref keeps its old value.
            prefs.edit().putString("properties", properties).apply();

        } catch (JsonSyntaxException e) {
            prl = new ArrayList<>();
        }
    }

    /**
     * sets a named text value. setting the value
     * "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we" removes the named value instead.
     *
     * @param intent the name of value
     * @param value  the value
     */
    public void setTempNvp(String intent, String value) {
        if (value.equals("7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we")) {
            tempNvp.remove(intent);
        } else {
            tempNvp.put(intent, value);
        }
    }

    // Replaces the cached parameters and writes each one as "extseg_t_<key>". Such a value is used
    // up by the first getExternalSegmentParameter(name, ...) read or the first matching type 16
    // filter.
    public void setTemporaryExternalSegmentParameter(TrmExtParams extParams) {
        this.extParameter = extParams;
        for (String key : extParams.getExternalPersistentParameters().keySet()) {
            getPrefs().edit().putString("extseg_t_" + key, extParams.getExternalPersistentParameters().get(key)).apply();

        }

    }

    public void setTicketingBridge(TrmTicketingBridge ticketingBridge) {
        this.tib = ticketingBridge;
    }

    // Registers the receiver for application id + action on each call and arms a one-shot alarm
    // millis from now on the elapsed-time clock, waking the device. The pending intent is created
    // on the first call only, so later calls reuse that call's action. Cancelling before setting
    // keeps a single alarm armed.
    public void setTimer(BroadcastReceiver timerReceiver, String action, long millis, Context ctx) {
        if (this.ctx == null && ctx != null) this.ctx = ctx;

        if (timerReceiver == null) return;

        try {
            if (this.ctx != null) {
                registered = true;
                Utils.getInstance().ctx.registerReceiver(timerReceiver, new IntentFilter(getAction(action)));
            }
        } catch (Exception e) {

        }

        if (pi == null)
            pi = PendingIntent.getBroadcast(this.ctx, 0, new Intent(getAction(action)), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (manager == null) {
            manager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);
        }

        manager.cancel(pi);

        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pi);

    }

    public void setTrackEventsEnabled(boolean isEnabled) {
        getPrefs().edit().putBoolean("isEventTracking", isEnabled).commit();
    }

    // Hands the bridge to the tracker first, then keeps it for getTracking.
    public void setTrackingBridge(TrmTrackingBridge trackingBridge) {
        TrmTracker.getInstance(ctx).setTrackingBridge(trackingBridge);
        this.trb = trackingBridge;
    }

    // Stored as given under "takemethere-WORK"; getWorkLocation expects "lat,lng" text.
    public void setWorkLocation(String jsonLocation) {
        prefs.edit().putString("takemethere-WORK", jsonLocation).apply();
    }

    // Filters are '|'-separated tokens. The text is persisted and the in-memory set is replaced.
    public void setMyFilters(String filters) {
        if (filters != null) {
            u.getPrefs().edit().putString("myFilters", filters).apply();
        }
        myFilters = new HashSet<>(Arrays.asList(filters.split("\\|")));
    }

    // Silences an id for 60 s per type. An existing silence is not extended: silenced at 0, a
    // second call at 30000 ms still ends at 60000 ms. Unknown types store nothing.
    public void setNotificationSilence(String type, String refId) {

        try {
            cleanDisturbMaps();
        } catch (Exception e) {
        }

        if (isNotificationSilenced(type, refId)) return;

        switch (type) {
            case "Menu":
                menuMap.put(refId, new Date().getTime() + (60 * 1000));
                break;
            case "Timetable":
                timetableMap.put(refId, new Date().getTime() + (60 * 1000));
                break;
            case "Campaign":
                contentMap.put(refId, new Date().getTime() + (60 * 1000));
                break;
        }

    }

    // Stores the raw text only after it parses; bad JSON empties the cache.
    public void setPois(String pois) {
        try {
            pol = u.getGson().fromJson(pois, new TypeToken<List<TrmPoi>>() {
            }.getType());
            prefs.edit().putString("pois", pois).apply();
        } catch (JsonSyntaxException e) {
            pol = new ArrayList<>();
        }
    }


    // Application id followed by name, e.g. ".cachetimer".
    private String getAction(String name) {
        return LibBuildConfig().getApplicationId() + name;
    }

    // Keeps routeLocations in step with the polylines; null clears both.
    public void setRouteLatLng(List<List<LatLng>> routeLatLng) {
        if (routeLatLng == null) {
            routeLocations = null;
            routeLatLng = null;
        } else {
            routeLocations = locListFromLatlngList(routeLatLng);
        }
        this.routeLatLng = routeLatLng;
    }

    public void setRouteLocations(List<List<Location>> routeLocations) {
        this.routeLocations = routeLocations;
    }

    // Persists the user before caching it.
    public void setSloUser(SloUser sloUser) {
        prefs.edit().putString("slo_user", this.getGson().toJson(sloUser)).apply();
        this.su = sloUser;
    }

    public void setStore(Store store) {
        this.s = store;
    }

    // Writes the raw text before parsing, and parses with the gson field, which must already
    // exist.
    public void setStops(String stops) {
        prefs.edit().putString("stops", stops).apply();
        stopsl = this.gson.fromJson(stops, new TypeToken<List<Stop>>() {
        }.getType());
    }

    // An empty list leaves the previous stores in place. Otherwise the cache and the pref are
    // replaced, the pref synchronously.
    public void setStores(String stores) {
        List<Store> list = u.getGson().fromJson(stores, new TypeToken<List<Store>>() {
        }.getType());
        if (list.size() == 0) return;
        sl = list;
        prefs.edit().putString("stores", stores).commit();
    }

    public void storeStore(Store item) {
        store = item;
    }

    // Shows on currentActivity, which must be set.
    public AlertDialog showDialog(String title, String body) {
        return showDialog(title, body, currentActivity);
    }

    // listTexts is an array resource id. The dialog is shown before it is returned.
    public AlertDialog showListDialog(String title, int listTexts, Context c, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setItems(listTexts, listener);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }


    public void startFeatureInstance(final FeatureInstance fi, final Context context, Activity activity) {
    }

    // Resets the log to "start:<time>".
    public void startPerf() {
        perfLog = "";
        perfStart = (new Date()).getTime();
        perfLog = "start:" + perfStart;
    }

    // Changes the adapter state only when it differs from the one requested.
    public void switchBluetooth(boolean on) {
        BluetoothAdapter bToothAdapter;
        bToothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (on) {
            if (!bToothAdapter.isEnabled()) {
                bToothAdapter.enable();
            }
        } else {
            if (bToothAdapter.isEnabled()) {
                bToothAdapter.disable();
            }
        }
    }

    // Posts "updateCampaignList" only while a campaigns activity is registered.
    public void updateCampaignsList() {
        if (ca != null) EventBus.getDefault().post(new MessageEvent("updateCampaignList"));
    }

    public void updateStoreList() {
        updateStoreList(false);
    }

    // Each key is stored as "takemethere-<key>"; getHomeLocation and getWorkLocation read back
    // HOME and WORK.
    public void updateTakeMeThereLocations(Map<String, String> locations) {
        tmm = locations;
        for (String key : tmm.keySet()) {
            prefs.edit().putString("takemethere-" + key, tmm.get(key)).apply();
        }
    }

    // Warns when Bluetooth is off or BLE is missing. checkAvailability throws a RuntimeException
    // when BLE is missing, which leads to the second dialog. Dismissing either dialog finishes app
    // and ends the process.
    public void verifyBluetooth() {
        try {
            BeaconManager beaconManager = BeaconManager.getInstanceForApplication(ctx);
            if (!beaconManager.checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.trans_bluetooth_not_enabled);
                builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        app.finish();
                        System.exit(0);
                    }

                });

                builder.show();
            }
        } catch (RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.trans_ble_not_available);
            builder.setMessage(R.string.trans_ble_not_available_long_message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    app.finish();
                    System.exit(0);
                }

            });

            builder.show();
        }
    }

    // Pattern: no delay, vibrate for mills, then a 10 s pause; -1 plays it once.
    public void vibrate(long mills) {
        if (vibrator == null) vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Start without a delay
        long[] pattern = {0, mills, 10000};
// The '-1' here means to vibrate once, as '-1' is out of bounds in the pattern array
        vibrator.vibrate(pattern, -1);
    }

    // Overwrites the app-private file with the text; errors are only logged.
    public void writeFileToInternalStorage(String lString, String lFileName) {
        final String newLine = System.getProperty("line.separator");

        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(ctx.openFileOutput(lFileName, Context.MODE_PRIVATE)));
            out.write(lString);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Sets app, mw and ctx only. u, prefs and lbc stay unset, so methods that use them need init
    // or getInstance.
    public Utils(Activity activity) {
        app = activity;
        mw = activity;
        ctx = activity.getApplicationContext();
        LibConst.createInstance(ctx);
    }


    // Builds "id1-id2-id3" with major and minor as integers. When they cannot be read as ints, the
    // key falls back to "id1-0-0". A null beacon gives "error".
    private String getStringFromBeacon(Beacon beacon, String split) {
        if (beacon == null) return "error";
        String key = beacon.getId1().toString() + "-0-0";
        try {
            key = beacon.getId1().toString() + split + beacon.getId2().toInt() + split + beacon.getId3().toInt();
        } catch (UnsupportedOperationException e) {
        }
        return key;
    }

    // Same "uuid-major-minor" form for the SDK's own beacon type.
    private String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon beacon, String split) {
        return beacon.getUuid() + split + beacon.getMajor() + split + beacon.getMinor();
    }


    private void setHabitConfig(final JSONArray value) {
        setHabitConfig(value.toString());
    }


    // Adds the forced-start flag and the position as extras. setAction re-sets the action the new
    // intent already has.
    private void startActivity(Class activity, boolean forceStart, Context context, String position) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("forcedStart", forceStart);
        intent.putExtra("feature_position", position);
        intent.setAction(intent.getAction());
        context.startActivity(intent);
    }

    // Inverse of latlngFromString; null for null.
    public String stringFromLatlng(LatLng ll) {
        if (ll == null) return null;
        return ll.latitude + "," + ll.longitude;
    }

    /**
     * returns the stored campaigns; with the "con_menu_filter_1" setting only those whose
     * beacon refs match one of the concurrent beacons.
     */
    private List<Campaign> getFilteredCampaignList(String key) {
        List<Campaign> storedCampaigns = u.getStoredCampaigns(key);
        List<Campaign> list = new ArrayList<>();
        new HashMap<>();
        List<String> concurrentBeaconsString = u.getConcurrentBeaconsString();
        if (prefs.getBoolean("con_menu_filter_1", false)) {
            for (Campaign campaign : storedCampaigns) {
                if (campaign.getBeaconRef() == null) continue;
                String[] beaconRefs = campaign.getBeaconRef().split("\\|");
                for (String beaconRef : beaconRefs) {
                    // A campaign matching several beacons is added once per match.
                    if (concurrentBeaconsString.contains(beaconRef)) {
                        list.add(campaign);
                    }
                }
            }
        } else {
            list.addAll(storedCampaigns);
        }
        return list;
    }

    // Null when wrapping fails.
    public static DefaultHttpClient wrapClient(DefaultHttpClient client) {
        return (DefaultHttpClient) wrapClient((HttpClient) client);
    }

    // Replaces both ctx and lbc.
    public Trm.LibBuildConfig LibBuildConfig(Context ctx) {
        this.ctx = ctx;
        return lbc = new LibBuildConfig(ctx);
    }

    public AlertDialog createDialog(String title, String body, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    // Element types of the visible filtered content, returned as the matching filter categories in
    // sorted order. Types hidden by categoryFilter are left out.
    public List<InfotainmentType> getActiveInfotainmentTypes(String key) {
        List<Integer> groupRefs = new ArrayList<>();
        cs.clear();
        its.clear();
        List<Infotainment> filteredInfotainmentList = getFilteredInfotainmentList(key);
        for (Infotainment infotainment : filteredInfotainmentList) {
            if (!groupRefs.contains(infotainment.getGroupRef())) {
                groupRefs.add(infotainment.getGroupRef());
                cs.add(infotainment.getElementType());
            }
        }
        return getFilterCategories(cs);
    }

    /**
     * reads an external segment parameter. a temporary value takes precedence over the
     * persistent one and is removed once it has been read.
     */
    public String getExternalSegmentParameter(String name, String defaultValue) {
        String temporaryValue = getPrefs().getString("extseg_t_" + name, null);
        // Both reads happen before the removal, so this call still returns the temporary value.
        String value = getPrefs().getString("extseg_t_" + name, getPrefs().getString("extseg_" + name, defaultValue));
        if (temporaryValue != null) {
            getPrefs().edit().remove("extseg_t_" + name).apply();
        }
        return value;
    }

    // Null returns a copy of all cached categories. A set keeps those whose element type id is
    // listed, in cached order.
    public List<InfotainmentType> getFilterCategories(Set<Integer> categoryIds) {
        List<InfotainmentType> itl = this.itl;
        if (itl == null || itl.size() < 1) {
            this.itl = u.getGson().fromJson(prefs.getString("filterCategories", "[]"), new TypeToken<List<InfotainmentType>>() {
            }.getType());
            Collections.sort(this.itl);
        }
        List<InfotainmentType> list = new ArrayList<>(this.itl);
        if (categoryIds != null) {
            list.clear();
            List<Integer> categoryIdList = new ArrayList<>(categoryIds);
            for (InfotainmentType type : this.itl) {
                if (categoryIdList.contains(type.getElementTypeId())) {
                    list.add(type);
                }
            }
        }
        return list;
    }

    // Returns content of the filtered, time-checked campaigns. Element types of 5000 and above and
    // infotainment type 2 are skipped, and only the first item per group ref counts. An item is
    // listed when it is flagged for lists and its category is absent from categoryFilter or
    // switched on. Fills fiid.
    public List<Infotainment> getFilteredInfotainmentList(String key) {
        if (categories == null) fillCategoryMap();
        List<Integer> groupRefs = new ArrayList<>();
        List<Campaign> timeFilteredCampaignList = u.getTimeFilteredCampaignList(getFilteredCampaignList(key));
        List<Infotainment> list = new ArrayList<>();
        fiid.clear();
        for (Campaign campaign : timeFilteredCampaignList) {
            for (Infotainment infotainment : campaign.getCampaignContent()) {
                // only the first entry of each group ref is considered
                if (infotainment.getElementType() >= 5000 || infotainment.getInfotainmentType().intValue() == 2
                        || groupRefs.contains(infotainment.getGroupRef())) {
                    continue;
                }
                // Recorded before the visibility check, so a hidden first item also hides later
                // items with the same group ref.
                groupRefs.add(infotainment.getGroupRef());
                if (infotainment.isShowInList() && (!categoryFilter.containsKey(infotainment.getElementType())
                        || categoryFilter.get(infotainment.getElementType()).booleanValue())) {
                    list.add(infotainment);
                    fiid.add(infotainment.getGroupRef());
                }
            }
        }
        return list;
    }

    // Reuses gson only when datePattern equals lastGsonPattern. Otherwise it builds a new Gson and
    // keeps it as the shared instance.
    public Gson getGson(String datePattern) {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat(datePattern).create();
        }
        if (datePattern.equals(lastGsonPattern)) return gson;
        return gson = new GsonBuilder().setDateFormat(datePattern).create();
    }

    // Loyalty event stamped with the app id, the user id and the current time.
    public LoyaltyEvent getLe(String label, double value, int type, String typeParams) {
        LoyaltyEvent event = new LoyaltyEvent();
        event.setAppId(u.LibBuildConfig().getApplicationId());
        event.setUserId(u.getRandomUserId());
        event.setEventDate(new Date());
        event.setEventType(type);
        event.setEventTypeParams(typeParams);
        event.setEventLabel(label);
        event.setEventValue(value);
        return event;
    }

    // Returns defaultValue when the lookup gives null or "".
    public String getParameterFromConfig2(String section, String key, String defaultValue) {
        String parameterFromConfig2 = getParameterFromConfig2(section, key);
        return parameterFromConfig2 != null && !parameterFromConfig2.equals("") ? parameterFromConfig2 : defaultValue;
    }

    /**
     * returns the properties in the given language; a property in another language is replaced
     * by its alternative in the default language, or left out if there is none.
     */
    public List<TrmProperty> getProperties(String lang) {
        List<TrmProperty> list = new ArrayList<>();
        if (prl == null) {
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                prl = new ArrayList<>();
            }
        }
        for (TrmProperty property : prl) {
            if (!property.getLang().equals(lang)) {
                // A property outside lang is swapped for the default-language entry with the same
                // code. A code present in both lang and the default language therefore yields both
                // entries, and several foreign entries of one code add that default entry several
                // times.
                property = getAltPropertyByLangAndCode(property,
                        ctx.getResources().getString(R.string.setting_trm_default_language));
                if (property == null) continue;
            }
            list.add(property);
        }
        return list;
    }

    // Same load and expiry pruning as getStoredCampaigns(String), without category filtering.
    public List<Campaign> getStoredCampaigns(int something) {
        if (this.cl == null || this.doInit) {
            try {
                this.cl = (List) u.getGson().fromJson(this.prefs.getString("campaigns", "[]"),
                        new TypeToken<List<Campaign>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                this.cl = new ArrayList();
            }
            this.doInit = false;
        }
        new ArrayList();
        List<Campaign> newCampaigns = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("cl size: ");
        sb.append(this.cl.size());
        List<Campaign> xcl = new ArrayList<>(this.cl);
        try {
            for (Campaign tc : xcl) {
                Date today = new Date();
                // Expiry is pushed past the end of the validTill day. setHours(24) rolls to the
                // next day, so a validTill at 10:00 expires at 00:59 the following day.
                Date expire = new Date(tc.getValidTill());
                expire.setHours(24);
                expire.setMinutes(59);
                if (!expire.before(today)) {
                    newCampaigns.add(tc);
                }
            }
        } catch (Exception e2) {
            // Any failure returns the loaded list without pruning.
            return this.cl;
        }
        // Pruned campaigns are persisted, and cl is replaced with a new list.
        setCampaigns(newCampaigns);
        return this.cl;
    }

    // Permissions whose end lies strictly after now.
    public List<CarParkPermission> getTimeFilteredCapPermissions(int something) {
        List<CarParkPermission> capPermissions = new ArrayList();
        Date today = new Date();
        for (CarParkPermission capPermission : getCapPermissions()) {
            if (capPermission.getPermissionTill().after(today)) {
                capPermissions.add(capPermission);
            }
        }
        return capPermissions;
    }

    // ctx is replaced only when ctx2 is non-null, yet LibConst receives ctx2 as given. bp and app
    // are not set here, so isAppOff and getConcurrentBeaconsString need init(Activity) or setBp.
    public Utils init(Context ctx2) {
        if (ctx2 != null) {
            this.ctx = ctx2;
        }
        LibConst.createInstance(ctx2);
        this.lbc = new LibBuildConfig(this.ctx);
        this.prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append("TRM Client application Id -> ");
        sb.append(LibBuildConfig().getApplicationId());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("TRM Client application version name -> ");
        sb2.append(LibBuildConfig().getVersionName());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("TRM Client application version code -> ");
        sb3.append(LibBuildConfig().getVersionCode());
        StringBuilder sb4 = new StringBuilder();
        sb4.append("TRM Client build type -> ");
        sb4.append(LibBuildConfig().getBuildType());
        return u;
    }

    // Warms Glide's disk cache with content, store, icon and feature images, and marks the work
    // done for this app version at the end.
    public void preloadImages(boolean b) {
        // Unforced calls run only when the work is not yet done for this version and the device is
        // online; b true runs regardless.
        if ((Once.beenDone(Once.THIS_APP_VERSION, "preloadImages") || !u.isConnected()) && !b) {
            return;
        }
        List<Infotainment> infotainments = u.getStoredInfotainments();
        for (Infotainment infotainment2 : infotainments) {
            StringBuilder sb = new StringBuilder();
            sb.append("preloadImages infotainment: ");
            sb.append(infotainment2.getImageRef());
            Glide.with(this.ctx).load(infotainment2.getImageRef())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
        }
        List<Store> stores = u.getStoredStores();
        for (Store store2 : stores) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("preloadImages stores: ");
            sb2.append(store2.getImageRef());
            Glide.with(this.ctx).load(store2.getImageRef())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
            Glide.with(this.ctx).load(store2.getLogoRef())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
        }
        // Icons come from the cached fields as they stand; nothing is loaded from prefs here.
        for (InfotainmentTypeIcon icon : this.itil) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("preloadImages image icons: ");
            sb3.append(icon.getImageUrl());
            if (icon.getImageUrl() != null) {
                Glide.with(this.ctx).load(icon.getImageUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
            }
        }
        for (InfotainmentType icon2 : this.itl) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("preloadImages image icons: ");
            sb4.append(icon2.getImageUrl());
            if (icon2.getImageUrl() != null) {
                Glide.with(this.ctx).load(icon2.getImageUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
            }
        }
        List<FeatureInstance> f = getAllFeatureInstances();
        for (FeatureInstance fi : f) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append("preloadImages features: ");
            sb5.append(fi.getFeatureImageRef());
            // Null or empty feature image refs are skipped.
            if (fi.getFeatureImageRef() != null && !fi.getFeatureImageRef().equals("")) {
                Glide.with(this.ctx).load(fi.getFeatureImageRef())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
            }
        }
        Once.markDone("preloadImages");
    }

    // Cache only; the string variant is the one that persists.
    public void setBanners(List<Banner> banners2) {
        this.banners = banners2;
    }

    // Applies the same test-campaign rule as setCampaigns(String), then persists the result. A
    // ConcurrentModificationException during serialization only skips that write.
    public void setCampaigns(List<Campaign> campaigns) {
        boolean isTestApp = this.ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
        this.cl = new ArrayList();
        for (Campaign c : campaigns) {
            if (c.getTestCampaign() != null && ((isTestApp && c.getTestCampaign().booleanValue()) || !c.getTestCampaign().booleanValue())) {
                this.cl.add(c);
            }
        }
        try {
            this.prefs.edit().putString("campaigns", u.getGson().toJson(this.cl)).apply();
        } catch (ConcurrentModificationException ex) {
            ex.printStackTrace();
        }
    }

    // Persists the raw JSON and caches the list only when parsing gives a non-null list.
    public void setFeatureInstances(JSONArray fis) {
        StringBuilder sb = new StringBuilder();
        sb.append("setFeatures: ");
        sb.append(fis.length());
        List<FeatureInstance> featureInstances2 = (List) getGson().fromJson(fis.toString(),
                new TypeToken<List<FeatureInstance>>() {
                }.getType());
        if (featureInstances2 != null) {
            this.prefs.edit().putString("feature_instances", fis.toString()).apply();
            this.fi = featureInstances2;
        }
    }

    // Persists the raw JSON and caches the list only when parsing gives a non-null list.
    public void setFeatures(JSONArray fs) {
        StringBuilder sb = new StringBuilder();
        sb.append("setFeatures: ");
        sb.append(fs.length());
        List<Feature> features2 = (List) getGson().fromJson(fs.toString(), new TypeToken<List<Feature>>() {
        }.getType());
        if (features2 != null) {
            this.prefs.edit().putString("features", fs.toString()).apply();
            this.fl = features2;
        }
    }

    public void setFilterCategories(List<InfotainmentType> infotainmentTypeList2) {
        this.itl = infotainmentTypeList2;
    }

    public void setFilterCategoryIcons(List<InfotainmentTypeIcon> infotainmentTypeIconList2) {
        this.itil = infotainmentTypeIconList2;
    }

    // Null is cached but not persisted, so getGeofences reloads from prefs.
    public void setGeofences(List<Geofence> geofences2) {
        if (geofences2 != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("GEOFENCE RESULT #: ");
            sb.append(geofences2.size());
            u.getPrefs().edit().putString("geofences", getGson().toJson(geofences2)).apply();
        }
        this.geofences = geofences2;
    }

    public void setLanguages(List<String> languages2) {
        this.languages = languages2;
    }

    // Null is cached without a write, so getOnboarding reloads from prefs.
    public void setOnboarding(List<Onboarding> onboardings) {
        if (onboardings != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("ONBOARDING RESULT: ");
            sb.append(onboardings);
            u.getPrefs().edit().putString("onboarding", getGson().toJson(onboardings)).apply();
        }
        this.ol = onboardings;
    }

    // Replaces and persists the POIs.
    public void setPois(List<TrmPoi> pois) {
        try {
            this.pol = pois;
            this.prefs.edit().putString("pois", getGson().toJson(pois)).apply();
        } catch (JsonSyntaxException e) {
            this.pol = new ArrayList();
        }
    }

    public void setProperties(List<TrmProperty> properties) {
        try {
            this.prl = properties;
            this.prefs.edit().putString("properties", getGson().toJson(properties)).apply();
        } catch (JsonSyntaxException e) {
            this.prl = new ArrayList();
        }
    }

    public AlertDialog showDialog(String title, String message, Context context) {
        AlertDialog dialog = getDialog(title, message, context);
        dialog.show();
        return dialog;
    }

    // Uses the app activity as the context when set, else ctx.
    public boolean startApp(String appPackageName, String activityClassName) {
        Activity activity = this.app;
        if (activity == null) {
            return startApp(appPackageName, activityClassName, null, this.ctx, null);
        }
        return startApp(appPackageName, activityClassName, null, activity, null);
    }

    public void startFeatureInstance(FeatureInstance fi, Activity activity) {
        startFeatureInstance(fi, activity, activity);
    }

    // Fetches stores when "stores_timestamp" has passed or force is set. Before the request it
    // marks "FNB_CACHE" done in Once and calls the cache timer update. A success stores the list
    // and sets the next refresh 24 h ahead; a failure leaves the timestamp as it is, so the next
    // call retries.
    public void updateStoreList(boolean force) {
        StringBuilder sb = new StringBuilder();
        sb.append("u.updateStoreList force: ");
        sb.append(force);
        if (this.prefs.getLong("stores_timestamp", 0) <= new Date().getTime() || force) {
            Once.markDone("FNB_CACHE");
            CacheController.getInstance();
            CacheController.updateCacheTimer("FNB_CACHE");
            getInstance().getRandomUserId();
            String getStoreListUrl = LibConst.getInstance().BASE_URL_FNB + "/getStoreList?apiKey=" + this.ctx.getResources().getString(R.string.setting_trm_api_key) + "&lang=" + getLanguage();
            AsyncHttp.getSpecialJson(this.ctx, getStoreListUrl, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    getInstance().setStores(response.toString());
                    Utils.this.prefs.edit().putLong("stores_timestamp", new Date().getTime() + 86400000).apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (throwable != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("FAILURE: ");
                        sb.append(statusCode);
                        sb.append(", cause: ");
                        sb.append(throwable.getLocalizedMessage());
                        sb.append(", details: ");
                        sb.append(throwable.getMessage());
                    }
                    if (headers != null && headers.length > 0) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("FAILURE: ");
                        sb2.append(statusCode);
                        sb2.append(", ");
                        sb2.append(headers[0].getName());
                        sb2.append(headers[0].getValue());
                    }
                    if (getLibBuildConfig(Utils.this).isDEBUG()) {
                        Toast.makeText(Utils.this.ctx.getApplicationContext(),
                                getLibBuildConfig(Utils.this).getApplicationId() + ": HTTP ERROR! updateStoreList", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // With an adapter that is off, switches it on and returns without the availability check.
    // Otherwise it warns the way verifyBluetooth() does, using ctx for the dialogs.
    public void verifyBluetooth(final Context ctx) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
            return;
        }
        try {
            if (!BeaconManager.getInstanceForApplication(ctx).checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.trans_bluetooth_not_enabled);
                builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                builder.setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        Utils.this.app.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        } catch (RuntimeException e) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);
            builder2.setTitle(R.string.trans_ble_not_available);
            builder2.setMessage(R.string.trans_ble_not_available_long_message);
            builder2.setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null);
            builder2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    Utils.this.app.finish();
                    System.exit(0);
                }
            });
            builder2.show();
        }
    }

    // i is the repeat index: -1 plays once, and 0 repeats from the start until cancelled.
    public void vibrate(long d, int i) {
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) this.ctx.getSystemService(Context.VIBRATOR_SERVICE);
        }
        this.vibrator.vibrate(new long[]{0, d, 10000L}, i);
    }

    // The JSONArray overloads go through the string variants, which persist the raw JSON.
    private void setBanners(JSONArray result) {
        setBanners(result.toString());
    }

    private void setFilterCategories(JSONArray result) {
        setFilterCategories(result.toString());
    }

    private void setFilterCategoryIcons(JSONArray result) {
        setFilterCategoryIcons(result.toString());
    }

    private void setGeofences(JSONArray result) {
        setGeofences(result.toString());
    }

    private void setOnboarding(JSONArray result) {
        setOnboarding(result.toString());
    }

    // recache true always rebuilds; false builds only when lbc is null.
    public Trm.LibBuildConfig LibBuildConfig(boolean recache) {
        if (this.lbc == null || recache) {
            this.lbc = new LibBuildConfig(this.ctx);
        }
        return this.lbc;
    }

    // Like getFilteredInfotainmentList(String), but showHidden also lists items not flagged for
    // lists. Fills fibid instead of fiid, then fills loyil with active loyalty campaign ids when
    // the loyalty switch is on.
    public List<Infotainment> getFilteredInfotainmentList(String filter, boolean showHidden) {
        if (this.categories == null) {
            fillCategoryMap();
        }
        List<Integer> mainInfotainmentRefs = new ArrayList<>();
        List<Campaign> filteredCampaignList = u.getTimeFilteredCampaignList(getFilteredCampaignList(filter));
        List<Infotainment> infotainmentList = new ArrayList<>();
        this.fibid.clear();
        for (Campaign campaign : filteredCampaignList) {
            String cname = campaign.getTitle();
            StringBuilder sb = new StringBuilder();
            sb.append("Iterating through campaigns, currently ");
            sb.append(cname);
            if (campaign.getCampaignContent().isEmpty()) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(cname);
                sb2.append(" have no content.");
            }
            for (Infotainment infotainment2 : campaign.getCampaignContent()) {
                String iname = infotainment2.getTitle();
                StringBuilder sb3 = new StringBuilder();
                sb3.append("Iterating through infotainments, currently ");
                sb3.append(iname);
                sb3.append(" - ");
                sb3.append(infotainment2.getGroupRef());
                if (infotainment2.getElementType() < 5000 && infotainment2.getInfotainmentType().intValue() != 2 && !mainInfotainmentRefs.contains(infotainment2.getGroupRef())) {
                    mainInfotainmentRefs.add(infotainment2.getGroupRef());
                    if (infotainment2.isShowInList() || showHidden) {
                        if (this.categoryFilter.containsKey(Integer.valueOf(infotainment2.getElementType()))) {
                            if (this.categoryFilter.get(Integer.valueOf(infotainment2.getElementType())).booleanValue()) {
                                infotainmentList.add(infotainment2);
                                this.fibid.add(Integer.valueOf(infotainment2.getGroupRef()));
                                StringBuilder sb4 = new StringBuilder();
                                sb4.append("Added: ");
                                sb4.append(iname);
                            }
                        } else {
                            infotainmentList.add(infotainment2);
                            this.fibid.add(Integer.valueOf(infotainment2.getGroupRef()));
                            StringBuilder sb5 = new StringBuilder();
                            sb5.append("Added: ");
                            sb5.append(iname);
                        }
                    }
                }
            }
        }
        this.loyil.clear();
        if (this.ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            for (LoyaltyCampaignInfo lc : getActiveLoyaltyCampaignInfo()) {
                this.loyil.add(lc.getLoyaltyCampaignRef().getId());
                StringBuilder sb6 = new StringBuilder();
                sb6.append("Added as loyalty: ");
                sb6.append(lc.getLoyaltyCampaignRef().getName());
            }
        }
        return infotainmentList;
    }

    // Reloads from prefs for any non-null filter, prunes expired campaigns and persists the rest.
    // An empty or null filter returns cl. Otherwise it returns campaigns that share a category
    // with the ','-list, so "food,shop" keeps a campaign with "shop,events".
    public List<Campaign> getStoredCampaigns(String filter) {
        if (this.cl == null || this.doInit || filter != null) {
            try {
                this.cl = (List) u.getGson().fromJson(this.prefs.getString("campaigns", "[]"),
                        new TypeToken<List<Campaign>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                this.cl = new ArrayList();
            }
            this.doInit = false;
        }
        List<Campaign> newCampaigns = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("cl size: ");
        sb.append(this.cl.size());
        List<Campaign> xcl = new ArrayList<>(this.cl);
        try {
            for (Campaign tc : xcl) {
                Date today = new Date();
                Date expire = new Date(tc.getValidTill());
                expire.setHours(24);
                expire.setMinutes(59);
                // A campaign with no filter category throws here, which ends pruning and returns
                // the unpruned list.
                Arrays.asList(tc.getFilterCategory().split(","));
                if (!expire.before(today)) {
                    newCampaigns.add(tc);
                }
            }
        } catch (Exception e2) {
            return this.cl;
        }
        setCampaigns(newCampaigns);
        if (filter == null || filter.equals("")) {
            return this.cl;
        }
        List<Campaign> filteredList = new ArrayList<>();
        List<String> filerList = Arrays.asList(filter.split(","));
        for (Campaign camp : newCampaigns) {
            List<String> campaignFilterList = Arrays.asList(camp.getFilterCategory().split(","));
            if (!Collections.disjoint(filerList, campaignFilterList)) {
                filteredList.add(camp);
            }
        }
        return filteredList;
    }

    // Uses the app activity as the context when set, else ctx.
    public boolean startApp(String appPackageName, String activityClassName, String action) {
        Activity activity = this.app;
        if (activity == null) {
            return startApp(appPackageName, activityClassName, action, this.ctx, null);
        }
        return startApp(appPackageName, activityClassName, action, activity, null);
    }

    public void startFeatureInstance(FeatureInstance fi, Context appContext) {
        startFeatureInstance(fi, appContext, null);
    }

    // Launches the package with an optional action and extras given as "name;value". When the
    // package is not installed, a dialog offers its store page and false is returned.
    public boolean startApp(final String appPackageName, String activityClassName, String action, final Context ctx2, List<String> extras) {
        PackageManager packageManager = ctx2.getPackageManager();
        try {
            Intent tmpIntent = packageManager.getLaunchIntentForPackage(appPackageName);
            if (tmpIntent != null) {
                if (extras != null) {
                    for (String extra : extras) {
                        // Each extra needs a ';'; otherwise indexing [1] throws.
                        tmpIntent.putExtra(extra.split(";")[0], extra.split(";")[1]);
                    }
                }
                if (action != null) {
                    tmpIntent.setAction(action);
                }
                ctx2.startActivity(tmpIntent);
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx2);
            // activityClassName only fills the message text.
            builder.setMessage(String.format(this.ctx.getResources().getString(R.string.trans_trm_ext_app_missing_text), new Object[]{activityClassName})).setTitle(R.string.trans_trm_ext_app_missing_title);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is needed when ctx2 is not an Activity. If no
                        // handler exists for the market: scheme, the https store
                        // page is opened instead.
                        ctx2.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException anfe) {
                        ctx2.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            Dialog d = builder.create();
            // show can fail, for example when ctx2 is not an Activity. The throwable is logged and
            // false is still returned.
            try {
                d.show();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            return false;
        } catch (ActivityNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Application not found: ");
            sb.append(appPackageName);
            return false;
        }
    }

    public boolean startApp(String appPackageName, String activityClassName, String action, List<String> extras) {
        Activity activity = this.app;
        if (activity == null) {
            return startApp(appPackageName, activityClassName, action, this.ctx, extras);
        }
        return startApp(appPackageName, activityClassName, action, (Context) activity, extras);
    }

    public class GetGcmId extends AsyncTask<Void, Void, Void> {
        private Exception exception;

        public Void doInBackground(Void... voids) {
            return null;
        }
    }

    // Build data read from ctx's package. Build type and flavor are fixed texts and isDEBUG
    // returns false, so the debug toasts gated on it stay off while lbc is this class.
    public class LibBuildConfig implements Trm.LibBuildConfig {
        Context ctx;

        public LibBuildConfig(Context ctx2) {
            this.ctx = ctx2;
        }

        public String getApplicationId() {
            return this.ctx.getPackageName();
        }

        public String getBuildType() {
            return "release";
        }

        public String getFLAVOR() {
            return "trm";
        }

        /**
         * Returns 1 when the package is not found.
         */
        public int getVersionCode() {
            int v = 1;
            try {
                v = this.ctx.getPackageManager().getPackageInfo(this.ctx.getPackageName(), 0).versionCode;
                StringBuilder sb = new StringBuilder();
                sb.append("getVersionCode: ");
                sb.append(v);
            } catch (PackageManager.NameNotFoundException e) {
            }
            return v;
        }

        /**
         * Returns "1.0" when the package is not found.
         */
        public String getVersionName() {
            try {
                return this.ctx.getPackageManager().getPackageInfo(this.ctx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "1.0";
            }
        }

        public boolean isDEBUG() {
            return false;
        }
    }
}
