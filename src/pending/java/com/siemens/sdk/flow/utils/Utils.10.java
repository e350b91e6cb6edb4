package com.siemens.sdk.flow.utils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.widget.Toast;

import com.bumptech.glide.load.engine.j;
import com.google.android.gms.common.api.f;
import com.google.gson.reflect.TypeToken;
import com.google.gson.t;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.poi.data.TrmPoi;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONArray;

public class Utils implements f.a, f.b {
    private static Utils u;
    Context ctx;
    Activity app;
    private Trm.LibBuildConfig lbc;
    SharedPreferences prefs;
    List<Onboarding> ol;
    List<TrmPoi> pol;
    List<TrmProperty> prl;
    Store store;
    Infotainment infotainment = null;
    List<InfotainmentTypeIcon> itil = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    public List<String> languages = new ArrayList<>();
    List<Geofence> geofences = new ArrayList<>();
    List<InfotainmentType> itl = new ArrayList<>();
    List<Feature> fl = null;
    List<FeatureInstance> fi = null;
    Map<Integer, Boolean> categoryFilter = new HashMap();
    List<Integer> fibid = new ArrayList<>();
    List<Integer> loyil = new ArrayList<>();
    String[] categories;
    List<Campaign> cl = null;
    boolean doInit = true;
    Vibrator vibrator;

    public List<Campaign> getStoredCampaigns(int something) {
        // Reads the stored JSON once after start, defaulting to "[]". Later calls reuse the
        // in-memory list.
        if (this.cl == null || this.doInit) {
            try {
                this.cl = (List) u.getGson().p(this.prefs.getString("campaigns", "[]"),
                        new TypeToken<List<Campaign>>() {
                        }.getType());
            } catch (t e) {
                this.cl = new ArrayList();
            }
            this.doInit = false;
        }
        new ArrayList();
        List<Campaign> newCampaigns = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("cl size: ");
        sb.append(this.cl.size());
        // Iterates over a copy because setCampaigns below replaces this.cl. Any exception while
        // filtering returns the previously loaded list unchanged.
        List<Campaign> xcl = new ArrayList<>(this.cl);
        try {
            for (Campaign tc : xcl) {
                Date today = new Date();
                Date expire = new Date(tc.getValidTill());
                // java.util.Date is lenient, so setHours(24) rolls over to the next day. A
                // validTill on day D at any hour becomes 00:59 on day D+1 in local time, with
                // seconds kept. A campaign therefore stays valid until just before 01:00 after its
                // last day.
                expire.setHours(24);
                expire.setMinutes(59);
                if (!expire.before(today)) {
                    newCampaigns.add(tc);
                }
            }
        } catch (Exception e2) {
            return this.cl;
        }
        setCampaigns(newCampaigns);
        // this.cl is now the expiry-filtered list after the test-campaign rule in setCampaigns,
        // and it has also been persisted.
        return this.cl;
    }

    public List<CarParkPermission> getTimeFilteredCapPermissions(int something) {
        List<CarParkPermission> capPermissions = new ArrayList();
        Date today = new Date();
        for (CarParkPermission capPermission : getCapPermissions()) {
            // The comparison is strict, so a permission whose till equals the current instant is
            // excluded.
            if (capPermission.getPermissionTill().after(today)) {
                capPermissions.add(capPermission);
            }
        }
        return capPermissions;
    }

    public Utils init(Context ctx2) {
        // A null ctx2 keeps the previous ctx, but it is still passed on to
        // LibConst.createInstance.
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
        // Returns the shared instance u, not necessarily this.
        return u;
    }

    public void preloadImages(boolean b) {
        // Unless b is true, returns early when the check on the "preloadImages" tag holds or there
        // is no connection. b forces a preload regardless.
        if ((jonathanfinerty.once.e.a(1, "preloadImages") || !u.isConnected()) && !b) {
            return;
        }
        List<Infotainment> infotainments = u.getStoredInfotainments();
        for (Infotainment infotainment2 : infotainments) {
            StringBuilder sb = new StringBuilder();
            sb.append("preloadImages infotainment: ");
            sb.append(infotainment2.getImageRef());
            com.bumptech.glide.b.t(this.ctx).j(infotainment2.getImageRef())
                    .a(new com.bumptech.glide.request.h().n(j.e)).T0();
        }
        List<Store> stores = u.getStoredStores();
        for (Store store2 : stores) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("preloadImages stores: ");
            sb2.append(store2.getImageRef());
            com.bumptech.glide.b.t(this.ctx).j(store2.getImageRef())
                    .a(new com.bumptech.glide.request.h().n(j.e)).T0();
            com.bumptech.glide.b.t(this.ctx).j(store2.getLogoRef())
                    .a(new com.bumptech.glide.request.h().n(j.e)).T0();
        }
        for (InfotainmentTypeIcon icon : this.itil) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("preloadImages image icons: ");
            sb3.append(icon.getImageUrl());
            if (icon.getImageUrl() != null) {
                com.bumptech.glide.b.t(this.ctx).j(icon.getImageUrl())
                        .a(new com.bumptech.glide.request.h().n(j.e)).T0();
            }
        }
        for (InfotainmentType icon2 : this.itl) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("preloadImages image icons: ");
            sb4.append(icon2.getImageUrl());
            if (icon2.getImageUrl() != null) {
                com.bumptech.glide.b.t(this.ctx).j(icon2.getImageUrl())
                        .a(new com.bumptech.glide.request.h().n(j.e)).T0();
            }
        }
        List<FeatureInstance> f = getAllFeatureInstances();
        for (FeatureInstance fi : f) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append("preloadImages features: ");
            sb5.append(fi.getFeatureImageRef());
            // Feature images are skipped when null or empty. Icon URLs are only null-checked, and
            // infotainment and store refs are not checked at all.
            if (fi.getFeatureImageRef() != null && !fi.getFeatureImageRef().equals("")) {
                com.bumptech.glide.b.t(this.ctx).j(fi.getFeatureImageRef())
                        .a(new com.bumptech.glide.request.h().n(j.e)).T0();
            }
        }
        // Uses the same tag as the check at the start.
        jonathanfinerty.once.e.i("preloadImages");
    }

    public void setBanners(List<Banner> banners2) {
        this.banners = banners2;
    }

    public void setCampaigns(List<Campaign> campaigns) {
        boolean isTestApp = this.ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
        this.cl = new ArrayList();
        for (Campaign c : campaigns) {
            // Campaigns with a null testCampaign are always dropped. Test campaigns are kept only
            // in a test app, and non-test campaigns are always kept.
            if (c.getTestCampaign() != null && ((isTestApp && c.getTestCampaign().booleanValue()) || !c.getTestCampaign().booleanValue())) {
                this.cl.add(c);
            }
        }
        try {
            // this.cl has already been replaced at this point. If this write throws, memory and
            // the stored "campaigns" value disagree until the next successful call.
            this.prefs.edit().putString("campaigns", u.getGson().y(this.cl)).apply();
        } catch (ConcurrentModificationException ex) {
            ex.printStackTrace();
        }
    }

    public void setFeatureInstances(JSONArray fis) {
        StringBuilder sb = new StringBuilder();
        sb.append("setFeatures: ");
        sb.append(fis.length());
        List<FeatureInstance> featureInstances2 = (List) getGson().p(fis.toString(),
                new TypeToken<List<FeatureInstance>>() {
                }.getType());
        // The raw array text is stored, not a re-serialization. When the result is null, both
        // memory and prefs keep their previous values.
        if (featureInstances2 != null) {
            this.prefs.edit().putString("feature_instances", fis.toString()).apply();
            this.fi = featureInstances2;
        }
    }

    public void setFeatures(JSONArray fs) {
        StringBuilder sb = new StringBuilder();
        sb.append("setFeatures: ");
        sb.append(fs.length());
        List<Feature> features2 = (List) getGson().p(fs.toString(), new TypeToken<List<Feature>>() {
        }.getType());
        // Same rule as feature instances: prefs and memory change only on a non-null result.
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

    public void setGeofences(List<Geofence> geofences2) {
        // A null list clears the in-memory value but leaves the stored "geofences" entry as it
        // was.
        if (geofences2 != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("GEOFENCE RESULT #: ");
            sb.append(geofences2.size());
            u.getPrefs().edit().putString("geofences", getGson().y(geofences2)).apply();
        }
        this.geofences = geofences2;
    }

    public void setLanguages(List<String> languages2) {
        this.languages = languages2;
    }

    public void setOnboarding(List<Onboarding> onboardings) {
        // A null list clears the in-memory value but keeps the stored "onboarding" entry.
        if (onboardings != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("ONBOARDING RESULT: ");
            sb.append(onboardings);
            u.getPrefs().edit().putString("onboarding", getGson().y(onboardings)).apply();
        }
        this.ol = onboardings;
    }

    public void setPois(List<TrmPoi> pois) {
        try {
            // The field is assigned before serializing. If serializing throws, it falls back to an
            // empty list and prefs stay unchanged.
            this.pol = pois;
            this.prefs.edit().putString("pois", getGson().y(pois)).apply();
        } catch (t e) {
            this.pol = new ArrayList();
        }
    }

    public void setProperties(List<TrmProperty> properties) {
        try {
            // Same as setPois: on a serialization failure, memory becomes an empty list and prefs
            // are untouched.
            this.prl = properties;
            this.prefs.edit().putString("properties", getGson().y(properties)).apply();
        } catch (t e) {
            this.prl = new ArrayList();
        }
    }

    public AlertDialog showDialog(String title, String message, Context context) {
        AlertDialog dialog = getDialog(title, message, context);
        dialog.show();
        return dialog;
    }

    public boolean startApp(String appPackageName, String activityClassName) {
        // Prefers the current Activity as the launching context and falls back to ctx when none is
        // set.
        Activity activity = this.app;
        if (activity == null) {
            return startApp(appPackageName, activityClassName, null, this.ctx, null);
        }
        return startApp(appPackageName, activityClassName, null, activity, null);
    }

    public void startFeatureInstance(FeatureInstance fi, Activity activity) {
        // The activity serves as both the context and the activity argument.
        startFeatureInstance(fi, activity, activity);
    }

    public void updateStoreList(boolean force) {
        StringBuilder sb = new StringBuilder();
        sb.append("u.updateStoreList force: ");
        sb.append(force);
        // The stored timestamp defaults to 0, so the first call always fetches. It is written only
        // on success, so a failed request is retried on the next call.
        if (this.prefs.getLong("stores_timestamp", 0) <= new Date().getTime() || force) {
            jonathanfinerty.once.e.i("FNB_CACHE");
            CacheController.getInstance();
            CacheController.updateCacheTimer("FNB_CACHE");
            getInstance().getRandomUserId();
            String getStoreListUrl = LibConst.getInstance().BASE_URL_FNB + "/getStoreList?apiKey=" + this.ctx.getResources().getString(R.string.setting_trm_api_key) + "&lang=" + getLanguage();
            AsyncHttp.getSpecialJson(this.ctx, getStoreListUrl, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    getCurrentInstance().setStores(response.toString());
                    // Blocks the next unforced refresh for 86400000 ms, which is 24 h, from the
                    // moment of success.
                    Utils.this.prefs.edit().putLong("stores_timestamp", new Date().getTime() + 86400000).apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Utils.getTag();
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

    public void verifyBluetooth(final Context ctx) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When an adapter exists but is off, it is switched on and the method returns without the
        // beacon check. A device without an adapter goes straight to the check.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
            return;
        }
        try {
            if (!BeaconManager.getInstanceForApplication(ctx).checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.trans_bluetooth_not_enabled);
                builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                builder.setPositiveButton((int) android.R.string.ok, (DialogInterface.OnClickListener) null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing either dialog finishes this.app and ends the process, so
                        // this.app must be set before this method is called.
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
            builder2.setPositiveButton((int) android.R.string.ok, (DialogInterface.OnClickListener) null);
            builder2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    Utils.this.app.finish();
                    System.exit(0);
                }
            });
            builder2.show();
        }
    }

    public void vibrate(long d, int i) {
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) this.ctx.getSystemService("vibrator");
        }
        // The pattern starts immediately, vibrates for d ms, then pauses for 10 s. i is the repeat
        // index: -1 plays once, and 0 repeats the whole cycle until cancelled.
        this.vibrator.vibrate(new long[]{0, d, 10000L}, i);
    }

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

    public Trm.LibBuildConfig LibBuildConfig(boolean recache) {
        // Rebuilds the config when none exists or when recache is true, using the current ctx.
        if (this.lbc == null || recache) {
            this.lbc = new LibBuildConfig(this.ctx);
        }
        return this.lbc;
    }

    public List<Infotainment> getFilteredInfotainmentList(String filter, boolean showHidden) {
        // The category map is filled lazily, the first time categories is still null.
        if (this.categories == null) {
            fillCategoryMap();
        }
        List<Integer> mainInfotainmentRefs = new ArrayList<>();
        List<Campaign> filteredCampaignList = u.getTimeFilteredCampaignList(getFilteredCampaignList(filter));
        List<Infotainment> infotainmentList = new ArrayList<>();
        // fibid is rebuilt on every call and holds exactly the group refs of the returned items.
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
                // Only element types below 5000 and infotainment types other than 2 are
                // considered. The first item of each group ref wins across all campaigns. The
                // group ref is recorded before the visibility and category checks, so a hidden or
                // filtered-out first item also keeps later items of that group out.
                if (infotainment2.getElementType() < 5000 && infotainment2.getInfotainmentType().intValue() != 2 && !mainInfotainmentRefs.contains(infotainment2.getGroupRef())) {
                    mainInfotainmentRefs.add(infotainment2.getGroupRef());
                    if (infotainment2.isShowInList() || showHidden) {
                        // Element types missing from categoryFilter are always shown. Types that
                        // are present are shown only when mapped to true.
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

    public List<Campaign> getStoredCampaigns(String filter) {
        // A non-null filter always forces a reload from prefs, discarding in-memory changes that
        // were not stored.
        if (this.cl == null || this.doInit || filter != null) {
            try {
                this.cl = (List) u.getGson().p(this.prefs.getString("campaigns", "[]"),
                        new TypeToken<List<Campaign>>() {
                        }.getType());
            } catch (t e) {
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
                // The split result is discarded, but a campaign with a null filterCategory throws
                // here. That sends the whole call to the catch below, which returns this.cl
                // without the expiry filter or the category filter.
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
        // Both sides are comma-separated and matched by exact token, with no trimming. For
        // example, "a,b" matches "b,c" through "b", but "a, b" yields " b", which does not match
        // "b".
        List<String> filerList = Arrays.asList(filter.split(","));
        for (Campaign camp : newCampaigns) {
            List<String> campaignFilterList = Arrays.asList(camp.getFilterCategory().split(","));
            if (!Collections.disjoint(filerList, campaignFilterList)) {
                filteredList.add(camp);
            }
        }
        return filteredList;
    }

    public boolean startApp(String appPackageName, String activityClassName, String action) {
        Activity activity = this.app;
        if (activity == null) {
            return startApp(appPackageName, activityClassName, action, this.ctx, null);
        }
        return startApp(appPackageName, activityClassName, action, activity, null);
    }

    public void startFeatureInstance(FeatureInstance fi, Context appContext) {
        // No activity is passed, only the context.
        startFeatureInstance(fi, appContext, null);
    }

    /**
     * Returns true only when a launch intent exists and was started. A missing package shows an
     * offer to open the store page and returns false.
     */
    public boolean startApp(final String appPackageName, String activityClassName, String action, final Context ctx2, List<String> extras) {
        PackageManager packageManager = ctx2.getPackageManager();
        try {
            Intent tmpIntent = packageManager.getLaunchIntentForPackage(appPackageName);
            if (tmpIntent != null) {
                if (extras != null) {
                    for (String extra : extras) {
                        // Each extra must contain ';' or this throws, and only
                        // ActivityNotFoundException is caught below. For example, "id;42" puts
                        // extra id=42, and anything after a second ';' is ignored.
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
            // The dialog is built on ctx2, but the message text comes from this.ctx resources.
            builder.setMessage(String.format(this.ctx.getResources().getString(R.string.trans_trm_ext_app_missing_text), new Object[]{activityClassName})).setTitle((int) R.string.trans_trm_ext_app_missing_title);
            builder.setPositiveButton((int) android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when ctx2 is not an
                        // Activity. If no handler exists for the market: scheme, the https store
                        // page is opened instead.
                        ctx2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)).setFlags(268435456));
                    } catch (ActivityNotFoundException anfe) {
                        ctx2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(268435456));
                    }
                }
            });
            builder.setNegativeButton((int) android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            Dialog d = builder.create();
            // Showing a dialog from a non-Activity context can throw. The failure is swallowed and
            // the method still returns false.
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

    public interface TrmCallback {
        void onCallback(String str);

        void onFail(String str);
    }

    public class GetGcmId extends AsyncTask<Void, Void, Void> {
        private Exception exception;

        public Void doInBackground(Void... voids) {
            return null;
        }
    }

    public interface RestCallback {
        void onFailed();

        void onSuccess();
    }

    public class LibBuildConfig implements Trm.LibBuildConfig {
        Context ctx;

        public LibBuildConfig(Context ctx2) {
            this.ctx = ctx2;
        }

        public String getApplicationId() {
            return this.ctx.getPackageName();
        }

        public String getBuildType() {
            // Always "release", whatever the actual build.
            return "release";
        }

        public String getFLAVOR() {
            return "trm";
        }

        public int getVersionCode() {
            // Falls back to 1 when the package cannot be found.
            int v = 1;
            try {
                v = this.ctx.getPackageManager().getPackageInfo(this.ctx.getPackageName(), 0).versionCode;
                Utils.getTag();
                StringBuilder sb = new StringBuilder();
                sb.append("getVersionCode: ");
                sb.append(v);
            } catch (PackageManager.NameNotFoundException e) {
                Utils.getTag();
            }
            return v;
        }

        public String getVersionName() {
            try {
                return this.ctx.getPackageManager().getPackageInfo(this.ctx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Utils.getTag();
                // Falls back to "1.0" when the package cannot be found.
                return "1.0";
            }
        }

        public boolean isDEBUG() {
            return false;
        }
    }
}
