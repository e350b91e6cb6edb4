package com.siemens.sdk.flow.utils;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.SystemClock;
import android.os.Vibrator;
import com.google.android.gms.common.api.f;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.poi.data.TrmPoi;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Several methods go through the static instance u rather than this, so they need u to be set
 * before they run.
 */
public class Utils implements f.a,
        f.b {

    private static Utils u = null;
    String[] categories;
    TrmExtParams extParameter;
    Gson gson;
    private Trm.LibBuildConfig lbc;
    SharedPreferences prefs;
    TrmTicketingBridge tib;
    TrmTrackingBridge trb;
    Map<String, String> tempNvp = new HashMap<>();
    Infotainment infotainment = null;
    Set<String> myFilters = null;
    List<InfotainmentType> itl = new ArrayList<>();
    List<Stop> stopsl = new ArrayList<>();
    long perfStart = 0;
    String perfLog = "";
    List<Store> sl = null;
    Set<Integer> cs = new HashSet<>();
    Set<InfotainmentType> its = new HashSet<>();
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    List<Integer> fiid = new ArrayList<>();
    List<Campaign> cl = null;
    CampaignsActivity ca = null;
    Map<String, Long> menuMap = new HashMap<>();
    Map<String, Long> contentMap = new HashMap<>();
    Map<String, Long> timetableMap = new HashMap<>();
    String lastGsonPattern = "";

    List<TrmPoi> pol;
    /**
     * set incoming properties list. fires no update events
     *
     * @param properties list of incoming properties as json array
     */
    public void setProperties(String properties) {
        try {
            // On malformed JSON the list becomes empty and prefs are not written, so the
            // previously stored properties string remains.
            prl = u.getGson().fromJson(properties, new TypeToken<List<TrmProperty>>() {
            }.getType());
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

    public void setTemporaryExternalSegmentParameter(TrmExtParams extParams) {
        this.extParameter = extParams;
        for (String key : extParams.getExternalPersistentParameters().keySet()) {
            // Each entry is written under the temporary "extseg_t_" prefix, so
            // getExternalSegmentParameter returns it once and then removes it.
            getPrefs().edit().putString("extseg_t_" + key, extParams.getExternalPersistentParameters().get(key)).apply();

        }

    }

    public void setTicketingBridge(TrmTicketingBridge ticketingBridge) {
        this.tib = ticketingBridge;
    }

    AlarmManager manager = null;
    PendingIntent pi = null;
    boolean registered = false;

    public void setTimer(BroadcastReceiver timerReceiver, String action, long millis, Context ctx) {
        // The first non-null context is kept; later contexts do not replace it.
        if (this.ctx == null && ctx != null) this.ctx = ctx;

        if (timerReceiver == null) return;

        // A failed receiver registration is ignored, so the alarm is still scheduled.
        try {
            if (this.ctx != null) {
                registered = true;
                Utils.getInstance().ctx.registerReceiver(timerReceiver, new IntentFilter(getAction(action)));
            }
        } catch (Exception e) {

        }

        // The PendingIntent is built once and reused, so later calls keep the action from the
        // first call. FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        if (pi == null)
            pi = PendingIntent.getBroadcast(this.ctx, 0, new Intent(getAction(action)), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (manager == null) {
            manager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);
        }

        // Dropping any earlier alarm for this PendingIntent keeps at most one timer pending.
        manager.cancel(pi);

        new StringBuilder("setTimer in: ").append(""+millis/1000).append(" sec");
        // Elapsed realtime counts from boot, so wall-clock changes do not move the alarm, and the
        // WAKEUP type wakes the device. For example, millis = 30000 fires about 30 s from now.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pi);

    }

    public void setTrackEventsEnabled(boolean isEnabled) {
        // commit writes synchronously, so the flag is on disk when this returns.
        getPrefs().edit().putBoolean("isEventTracking", isEnabled).commit();
    }

    public void setTrackingBridge(TrmTrackingBridge trackingBridge) {
        TrmTracker.getInstance(ctx).setTrackingBridge(trackingBridge);
        this.trb = trackingBridge;
    }

    public void setWorkLocation(String jsonLocation) {
        prefs.edit().putString("takemethere-WORK", jsonLocation).apply();
    }

    public void setMyFilters(String filters) {
        if (filters != null) {
            new StringBuilder("MY_FILTERS_CAT RESULT: ").append(filters);
            u.getPrefs().edit().putString("myFilters", filters).apply();
        }
        // The stored string is "|"-separated; "a|b" gives {"a", "b"}.
        myFilters = new HashSet<>(Arrays.asList(filters.split("\\|")));
    }

    public void setNotificationSilence(String type, String refId) {

        try {
            // A failure while cleaning is ignored so the new silence is still recorded.
            cleanDisturbMaps();
        } catch (Exception e) {
        }

        // A silence that is still active is not extended.
        if (isNotificationSilenced(type, refId)) return;

        switch (type) {
            case "Menu":
                // The silence lasts 60 s. For example, now = 1,000,000 ms gives an expiry of
                // 1,060,000 ms. Types other than the three cases are ignored.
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

    public void setPois(String pois) {
        try {
            // As in setProperties, malformed JSON empties the list but keeps the previously stored
            // "pois" string.
            pol = u.getGson().fromJson(pois, new TypeToken<List<TrmPoi>>() {
            }.getType());
            prefs.edit().putString("pois", pois).apply();
        } catch (JsonSyntaxException e) {
            pol = new ArrayList<>();
        }
    }


    private String getAction(String name) {
        return LibBuildConfig().getApplicationId() + name;
    }

    List<TrmProperty> prl;

    List<List<LatLng>> routeLatLng;

    public void setRouteLatLng(List<List<LatLng>> routeLatLng) {
        // routeLocations is kept in step with routeLatLng; null clears both.
        if (routeLatLng == null) {
            routeLocations = null;
            routeLatLng = null;
        } else {
            routeLocations = locListFromLatlngList(routeLatLng);
        }
        this.routeLatLng = routeLatLng;
    }


    List<List<Location>> routeLocations;

    public void setRouteLocations(List<List<Location>> routeLocations) {
        this.routeLocations = routeLocations;
    }


    SloUser su;

    public void setSloUser(SloUser sloUser) {
        prefs.edit().putString("slo_user", this.getGson().toJson(sloUser)).apply();
        this.su = sloUser;
    }

    Store s;

    public void setStore(Store store) {
        this.s = store;
    }

    public void setStops(String stops) {
        // The raw string is saved before parsing, so malformed JSON is already stored when the
        // JsonSyntaxException reaches the caller.
        prefs.edit().putString("stops", stops).apply();
        stopsl = this.gson.fromJson(stops, new TypeToken<List<Stop>>() {
        }.getType());
    }

    public void setStores(String stores) {
        List<Store> list = u.getGson().fromJson(stores, new TypeToken<List<Store>>() {
        }.getType());
        // An empty list leaves both the current stores and the stored string unchanged. The commit
        // below writes synchronously.
        if (list.size() == 0) return;
        sl = list;
        prefs.edit().putString("stores", stores).commit();
    }


    Activity app;
    Context ctx;
    Activity mw;
    Store store;

    public void storeStore(Store item) {
        store = item;
    }

    Activity currentActivity;

    public AlertDialog showDialog(String title, String body) {
        return showDialog(title, body, currentActivity);
    }

    public AlertDialog showListDialog(String title, int listTexts, Context c, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        // The dialog cannot be dismissed by back or an outside touch, only by the cancel button or
        // an item. listTexts is an array resource id.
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

    public void startPerf() {
        perfLog = "";
        perfStart = (new Date()).getTime();
        perfLog = "start:" + perfStart;
    }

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

    public void updateCampaignsList() {
        // The event is posted only while a campaigns activity is held.
        if (ca != null) EventBus.getDefault().post(new MessageEvent("updateCampaignList"));
    }

    public void updateStoreList() {
        updateStoreList(false);
    }


    Map<String, String> tmm;

    public void updateTakeMeThereLocations(Map<String, String> locations) {
        tmm = locations;
        // Keys share the "takemethere-" namespace with setWorkLocation, so a "WORK" key here
        // overwrites the work location.
        for (String key : tmm.keySet()) {
            prefs.edit().putString("takemethere-" + key, tmm.get(key)).apply();
        }
    }

    public void verifyBluetooth() {
        try {
            // A RuntimeException from the beacon manager is treated as BLE not being available on
            // the device.
            BeaconManager beaconManager = BeaconManager.getInstanceForApplication(ctx);
            if (!beaconManager.checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.trans_bluetooth_not_enabled);
                builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal, including the OK button, finishes the activity and ends
                        // the process.
                        app.finish();
                        System.exit(0);
                    }

                });

                builder.show();
            }
        } catch (RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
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

    Vibrator vibrator;

    public void vibrate(long mills) {
        if (vibrator == null) vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Start without a delay
        long[] pattern = {0, mills, 10000};
// The '-1' here means to vibrate once, as '-1' is out of bounds in the pattern array
        vibrator.vibrate(pattern, -1);
    }

    public void writeFileToInternalStorage(String lString, String lFileName) {
        final String newLine = System.getProperty("line.separator");

        BufferedWriter out = null;
        try {
            // MODE_PRIVATE replaces any existing file content rather than appending. Write
            // failures are only printed.
            out = new BufferedWriter(new OutputStreamWriter(ctx.openFileOutput(lFileName, Context.MODE_PRIVATE)));
            out.write(lString);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing flushes the buffered writer; without it the content may never reach the
            // file.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * ctx is the application context, so it outlives the activity held in app and mw.
     */
    public Utils(Activity activity) {
        app = activity;
        mw = activity;
        ctx = activity.getApplicationContext();
        LibConst.createInstance(ctx);
    }


    private String getStringFromBeacon(Beacon beacon, String split) {
        // The key has the form id1 + split + major + split + minor, for example "uuid|12|34". If
        // id2 or id3 cannot be read as ints, the key stays id1 + "-0-0" whatever split is.
        if (beacon == null) return "error";
        String key = beacon.getId1().toString() + "-0-0";
        try {
            key = beacon.getId1().toString() + split + beacon.getId2().toInt() + split + beacon.getId3().toInt();
        } catch (UnsupportedOperationException e) {
        }
        return key;
    }

    private String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon beacon, String split) {
        // This uses the same uuid/major/minor layout as getStringFromBeacon, so both keys compare
        // equal when built with the same split.
        return beacon.getUuid() + split + beacon.getMajor() + split + beacon.getMinor();
    }


    private void setHabitConfig(final JSONArray value) {
        setHabitConfig(value.toString());
    }


    private void startActivity(Class activity, boolean forceStart, Context context, String position) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("forcedStart", forceStart);
        intent.putExtra("feature_position", position);
        intent.setAction(intent.getAction());
        context.startActivity(intent);
    }

    public String stringFromLatlng(LatLng ll) {
        if (ll == null) return null;
        // The result looks like "48.1,11.5"; a null input returns null.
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
        // With the filter on, campaigns without a beacon ref are left out, and refs are split on
        // "|".
        if (prefs.getBoolean("con_menu_filter_1", false)) {
            for (Campaign campaign : storedCampaigns) {
                if (campaign.getBeaconRef() == null) continue;
                String[] beaconRefs = campaign.getBeaconRef().split("\\|");
                for (String beaconRef : beaconRefs) {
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

    public static DefaultHttpClient wrapClient(DefaultHttpClient client) {
        return (DefaultHttpClient) wrapClient((HttpClient) client);
    }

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
        // The dialog is only created; the caller must show it.
        return builder.create();
    }

    public List<InfotainmentType> getActiveInfotainmentTypes(String key) {
        List<Integer> groupRefs = new ArrayList<>();
        cs.clear();
        its.clear();
        List<Infotainment> filteredInfotainmentList = getFilteredInfotainmentList(key);
        new StringBuilder("getActiveInfotainmentTypes il: ").append(filteredInfotainmentList.size());
        // Only the first infotainment of each group ref contributes its element type. cs is
        // cleared and refilled on every call.
        for (Infotainment infotainment : filteredInfotainmentList) {
            new StringBuilder("getActiveInfotainmentTypes for il: ").append(infotainment.getTitle());
            if (!groupRefs.contains(infotainment.getGroupRef())) {
                groupRefs.add(infotainment.getGroupRef());
                cs.add(infotainment.getElementType());
            }
        }
        new StringBuilder("getActiveInfotainmentTypes cs: ").append(cs.size());
        return getFilterCategories(cs);
    }

    /**
     * reads an external segment parameter. a temporary value takes precedence over the
     * persistent one and is removed once it has been read.
     */
    public String getExternalSegmentParameter(String name, String defaultValue) {
        String temporaryValue = getPrefs().getString("extseg_t_" + name, null);
        // The temporary "extseg_t_" value wins over the persistent "extseg_" value, and
        // defaultValue applies only when neither exists. The removal below happens after this
        // read, so a second call with the same name falls back to the persistent value or the
        // default.
        String value = getPrefs().getString("extseg_t_" + name, getPrefs().getString("extseg_" + name, defaultValue));
        if (temporaryValue != null) {
            getPrefs().edit().remove("extseg_t_" + name).apply();
        }
        return value;
    }

    public List<InfotainmentType> getFilterCategories(Set<Integer> categoryIds) {
        List<InfotainmentType> itl = this.itl;
        // Categories are loaded from prefs only when the cache is null or empty, and are kept
        // sorted. A null categoryIds returns all of them; an empty set returns an empty list.
        if (itl == null || itl.size() < 1) {
            this.itl = u.getGson().fromJson(prefs.getString("filterCategories", "[]"), new TypeToken<List<InfotainmentType>>() {
            }.getType());
            Collections.sort(this.itl);
        }
        List<InfotainmentType> list = new ArrayList<>(this.itl);
        if (categoryIds != null) {
            list.clear();
            List<Integer> categoryIdList = new ArrayList<>(categoryIds);
            new StringBuilder("getFilterCategories csl: ").append(Arrays.toString(categoryIdList.toArray()));
            new StringBuilder("getFilterCategories itl: ").append(this.itl.size());
            for (InfotainmentType type : this.itl) {
                new StringBuilder("getFilterCategories InfotainmentType: ").append(type.getElementTypeId());
                if (categoryIdList.contains(type.getElementTypeId())) {
                    list.add(type);
                }
            }
            new StringBuilder("getFilterCategories res: ").append(Arrays.toString(this.itl.toArray()));
        }
        return list;
    }

    public List<Infotainment> getFilteredInfotainmentList(String key) {
        // Element types of 5000 or more and infotainment type 2 are skipped. fiid is rebuilt to
        // match the returned list.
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
                // The group ref is recorded before the showInList and category checks, so a hidden
                // first entry also hides every later entry of that group.
                groupRefs.add(infotainment.getGroupRef());
                // An element type with no entry in categoryFilter counts as enabled.
                if (infotainment.isShowInList() && (!categoryFilter.containsKey(infotainment.getElementType())
                        || categoryFilter.get(infotainment.getElementType()).booleanValue())) {
                    list.add(infotainment);
                    fiid.add(infotainment.getGroupRef());
                }
            }
        }
        return list;
    }

    public Gson getGson(String datePattern) {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat(datePattern).create();
        }
        // A pattern equal to lastGsonPattern returns the cached instance; any other pattern builds
        // and caches a new Gson.
        if (datePattern.equals(lastGsonPattern)) return gson;
        return gson = new GsonBuilder().setDateFormat(datePattern).create();
    }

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

    public String getParameterFromConfig2(String section, String key, String defaultValue) {
        String parameterFromConfig2 = getParameterFromConfig2(section, key);
        // A null or empty config value yields defaultValue.
        return parameterFromConfig2 != null && !parameterFromConfig2.equals("") ? parameterFromConfig2 : defaultValue;
    }

    /**
     * returns the properties in the given language; a property in another language is replaced
     * by its alternative in the default language, or left out if there is none.
     */
    public List<TrmProperty> getProperties(String lang) {
        List<TrmProperty> list = new ArrayList<>();
        // Properties are loaded from prefs lazily, and malformed stored JSON yields an empty list.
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
                property = getAltPropertyByLangAndCode(property,
                        ctx.getResources().getString(R.string.setting_trm_default_language));
                if (property == null) continue;
            }
            list.add(property);
        }
        return list;
    }

}
