package com.siemens.sdk.flow.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.f;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.reflect.TypeToken;
import com.google.gson.t;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils implements f.a, f.b {

    private static final String TAG;

    private static Utils u = null;

    private Trm.LibBuildConfig lbc;

    Context ctx;

    SharedPreferences prefs;

    List<FeedbackEvent> fel = null;
    List<BeaconActivity> bal_buffer = null;

    boolean useBaBuffer = false;

    int conUpdate = 99;

    int currentNumberOfBeacons = 0;

    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    Map<Integer, Integer> categoryFilterMap = new HashMap<>();
    List<LoyaltyEvent> lel = new ArrayList<>();



    /**
     * Rebuilds both maps from scratch, so types that are no longer active drop out. categories[i]
     * and categoryFilterMap key i refer to the same type.
     */
    private void fillCategoryMap2() {
        categoryFilter.clear();
        categoryFilterMap.clear();

        List<InfotainmentType> efList = u.getActiveInfotainmentTypes();

        categories = new String[efList.size()];

        for (int i = 0; i < efList.size(); i++) {
            categories[i] = efList.get(i).getTitle();
            // The saved flag is keyed by list position, not by element type id. If the active
            // types are reordered, a stored choice applies to whichever type now sits at that
            // index. A missing key defaults to shown (true).
            categoryFilter.put(efList.get(i).getElementTypeId(), u.getPrefs().getBoolean("con_cat_menu_filter_" + i, true));
            categoryFilterMap.put(i, efList.get(i).getElementTypeId());
        }
    }

    /**
     * Yields the application id followed by ".cachetimer".
     */
    private String getAction() {
        return LibBuildConfig().getApplicationId() + ".cachetimer";
    }

    /**
     * The string must be epoch milliseconds in decimal; anything else throws
     * NumberFormatException. "0" formats as "01.01.1970 00:00" in a UTC zone. The device's default
     * zone is used.
     */
    private String getTimestampToString(String timestamp) {

        Date date = new Date(Long.parseLong(timestamp));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return format.format(date);
    }

    String[] categories;


    private void initFm() {
        String fm = prefs.getString("fnb_filter", "");
    }

    private void startActivity(Class<?> clazz, Context con, String title) {
        startActivity(clazz, false, con, title);
    }

    /**
     * The method is already synchronized on the class, so the check and creation run under one
     * lock. The inner block re-enters the same lock.
     */
    public static synchronized Utils getInstance() {
        if (u == null) {
            synchronized (Utils.class) {
                u = new Utils();
            }
        }
        return u;
    }

    /**
     * Returns false when the package has no launch intent or the start throws
     * ActivityNotFoundException.
     */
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

    private boolean rangeCompare(int value, int low, int high, boolean open) {

        if (open) {
            return !(low < value && high > value);
        } else {
            return !(low >= value || high <= value);
        }
    }

    /**
     * The value goes through toString() so the printed decimal digits are rounded, not the binary
     * expansion. round(2.675, 2) gives 2.68, where new BigDecimal(2.675) would give 2.67. A null
     * value throws before rounding.
     */
    public static Double round(Double value, int places) {
        BigDecimal bd = new BigDecimal(value.toString());
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * data needs at least two elements; {2, 5} is stored as "2,5".
     */
    private void saveLastFlipperIndex(int[] data) {

        prefs.edit().putString("lastFlipperIndex", data[0] + "," + data[1]).apply();
        Log.d(TAG, "save last index: " + data[0] + "," + data[1]);
    }

    /**
     * Fires once every 100 calls. From 99, 99 calls count down to 0, and the 100th call posts
     * "updateConList" and resets to 99.
     */
    private void updateConActivity() {

        Log.d(TAG, "FCM updateConActivity: " + conUpdate);

        if (conUpdate < 1) {
            EventBus.getDefault().o(new MessageEvent("updateConList"));

            conUpdate = 99;
        } else {
            conUpdate--;
        }
    }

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

                // The error toast appears only in debug builds; release builds fail silently apart
                // from the log.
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

                // Filters are stored before the campaign list is rebuilt, so the rebuild sees
                // them. A response without "result" stores an empty string.
                setMyFilters(result);
                updateCampaignsList();
            }
        });
    }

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

                    // An empty list stores "0" and returns without posting the update event.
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

                // Only 0-9 are shown exactly; 12 is stored as "9+", 7 as "7". If "resources" is
                // missing, the sum so far (0) is stored and the event is still posted.
                prefs.edit().putString("numberOfFreeBikes", freeBikes > 9 ? "9+" : "" + freeBikes).apply();
                Log.d(TAG, "bikes numberOfFreeBikes: " + freeBikes);

                EventBus.getDefault().l(new MessageEvent("UPDATE_IMP"));
            }
        }, "Basic BASIC_AUTH_CREDENTIALS");
    }

    private void getCars(String url) {
        // A null or empty url skips the request, so the stored car count keeps its last value.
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

    /**
     * The car count is the number of entries in "resources", not a sum. A missing array leaves 0,
     * which is stored and announced like a real count.
     */
    private int handleCars(JSONObject response) {
        int freeCars = 0;

        try {
            Log.d(TAG, "json car: " + response.toString());

            if (response.toString().equals("")) {
                return 0;
            }

            freeCars = response.getJSONArray("resources").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "cars numberOfFreeCars: " + freeCars);

        prefs.edit().putString("numberOfFreeCars", freeCars > 9 ? "9+" : "" + freeCars).apply();

        EventBus.getDefault().l(new MessageEvent("UPDATE_IMP"));

        return freeCars;
    }

    private List<Campaign> getFilteredCampaignList() {
        return getFilteredCampaignList("");
    }

    /**
     * The raw text is cached in prefs before parsing, so it is saved even if Gson then throws.
     */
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

    private void setFilterCategories(String filterCatJson) {

        String json = filterCatJson.toString();

        if (json != null) {
            Log.d(TAG, "FILTER_CAT RESULT1: " + json);
            getPrefs().edit().putString("filterCategories", json).apply();
        }

        List<InfotainmentType> ucList = getGson().fromJson(json, new TypeToken<List<InfotainmentType>>() {
        }.getType());

        // Sorted by InfotainmentType's natural order before being handed on.
        Collections.sort(ucList);
        setFilterCategories(ucList);
    }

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

    /**
     * Created lazily from ctx, so ctx must be set before the first call.
     */
    public Trm.LibBuildConfig LibBuildConfig() {
        if (lbc == null) {
            lbc = new LibBuildConfig(ctx);
        }

        return lbc;
    }

    // Registers the platform's default https socket factory on the given client's connection manager.
    public static HttpClient wrapClient(HttpClient client) {
        try {
            // Any exception from provider install or context setup makes this return null, so
            // callers must handle null.
            ProviderInstaller.installIfNeeded(u.ctx);

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();

            ClientConnectionManager connectionManager = client.getConnectionManager();
            connectionManager.getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // The new client reuses the given client's connection manager and parameters,
            // including the https scheme just registered.
            return new DefaultHttpClient(connectionManager, client.getParams());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When fromJson throws t, an empty list is passed on instead of the exception. A null or empty
     * string makes Gson return null, which is passed on as is.
     */
    private void setGeofences(String geofences) {
        List<Geofence> fences;

        try {
            fences = getGson().fromJson(geofences, new TypeToken<List<Geofence>>() {
            }.getType());
        } catch (t e) {
            fences = new ArrayList<>();
        }

        setGeofences(fences);
    }

    private void setHabitConfig(String habitConfig) {
        List<HabitConfig> configList;

        try {
            configList = getGson().fromJson(habitConfig, new TypeToken<List<HabitConfig>>() {
            }.getType());
        } catch (t e) {
            configList = new ArrayList<>();
        }

        setHabitConfigs(configList);
    }

    private void setProperty(String property) {
        List<TrmProperty> properties;

        try {
            properties = getGson().fromJson(property, new TypeToken<List<TrmProperty>>() {
            }.getType());
        } catch (t e) {
            properties = new ArrayList<>();
        }

        setProperties(properties);
    }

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

    private void setOnboarding(String onboardingTypes) {

        List<Onboarding> onboardings;

        try {
            onboardings = getGson().fromJson(onboardingTypes, new TypeToken<List<Onboarding>>() {
            }.getType());
        } catch (t e) {
            onboardings = new ArrayList<>();
        }

        setOnboarding(onboardings);
    }

    /**
     * Returns the first property in altLang with the same code, or null when none exists.
     */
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

    /**
     * Loaded once from prefs and then kept in memory. A missing key yields an empty list.
     */
    private List<FeedbackEvent> getFeedbackList() {
        if (fel == null) {
            fel = getGson("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").fromJson(getPrefs().getString("feedback_events", "[]"), new TypeToken<List<FeedbackEvent>>() {
            }.getType());
        }

        return fel;
    }

    /**
     * A no-op unless useBaBuffer is set. The whole buffer is rewritten to prefs on every add.
     */
    public void addBaToBuffer(BeaconActivity beaconActivity) {
        if (!useBaBuffer)
            return;

        try {
            getBaBuffer().add(beaconActivity);

            prefs.edit().putString("ba_buffer", u.getGson().toJson(bal_buffer)).apply();
        } catch (ConcurrentModificationException e) {

        }


    }

    /**
     * lel starts as an empty list, so the prefs load only runs once lel has been set to null.
     */
    private List<LoyaltyEvent> getLoyaltyEventQueue() {
        if (lel == null) {
            lel = getGson().fromJson(prefs.getString("loyaltyEventQueue", "{}")
                    , new TypeToken<List<LoyaltyEvent>>() {
                    }.getType());
        }
        return lel;
    }

    /**
     * Returns the first foreground process that hosts no running service, or null when none
     * qualifies.
     */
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

    /**
     * Matches a task whose base activity package equals the process name, so a process with a
     * custom name finds no task. On current Android, getRunningTasks only reports the caller's own
     * tasks.
     */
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

    ActivityManager am;

    /**
     * True only if the caller's process is still in the foreground and, when callerActivity is
     * given, its top activity is that same component. A null callerActivity means a process match
     * alone suffices.
     */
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

    /**
     * True if any running service lives in the named process. A null or empty name is never
     * counted.
     */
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

    /**
     * Allows at most one feedback per infotainment ref. A duplicate returns before any request is
     * sent.
     */
    public void addFeedbackEvent(final FeedbackEvent feedbackEvent, boolean like) {

        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == feedbackEvent.getInfotainmentRef()) {
                return;
            }
        }

        String json = getGson().toJson(feedbackEvent);
        Log.d(TAG, "POST REST (Feedback):  " + json);

        StringEntity jsonParams = null;

        try {
            jsonParams = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvent?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(), jsonParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The event is added to the local list only after the server accepts it, so a
                // failed post leaves room for a later attempt. Both success overloads must do
                // this, because the response may be an object or an array.
                fel.add(feedbackEvent);

                // Refreshing filters after feedback also refreshes the campaign list through
                // updateMyFilters.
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
}
