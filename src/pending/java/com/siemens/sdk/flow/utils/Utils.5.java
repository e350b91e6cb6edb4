package com.siemens.sdk.flow.utils;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.f;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.t;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.poi.data.TrmPoi;
import com.siemens.sdk.flow.trm.CampaignDetailFragment;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.OnboardingElement;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;

import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils implements f.a, f.b {

    public interface RestCallback {
        void onSuccess();

        void onFailed();
    }

    public interface TrmCallback {
        void onCallback(String data);

        void onFail(String error);
    }

    Context ctx;
    SharedPreferences prefs;
    ActivityManager am;
    /**
     * The lazy list getters call instance.getGson(), so instance must be set before any of them is
     * used.
     */
    private static Utils instance;
    private static Map<String, String> colorMapBerlin;
    private static Map<String, String> colorMapMunich;
    private static Map<String, String> colorMapDubai;
    /**
     * Kept in memory only. getNvp returns null for an unknown key.
     */
    Map<String, String> tempNvp = new HashMap<>();
    List<Onboarding> ol;
    List<TrmPoi> pol;
    List<TrmProperty> prl;
    com.google.gson.e gson;
    Store s;
    String perfLog = "";

    public LoyaltyCampaignInfo getLciById(int id) {
        for (LoyaltyCampaignInfo l : getLoyaltyCampaignInfo()) {
            if (l.getId() == id) return l;
        }
        return null;
    }

    public LoyaltyCampaignInfo getLciByLcId(int id) {
        for (LoyaltyCampaignInfo l : getLoyaltyCampaignInfo()) {
            if (l.getLoyaltyCampaignRef().getId() == id) return l;
        }
        return null;
    }

    public LoyaltyEvent getLe(String name, double value){
        return getLe(name, value, 1, "");
    }

    /**
     * The lang value is matched against city names. Any other value, or an unknown line, gives
     * "#000000".
     */
    public String getLineSignColor(String line, String lang) {
        String ret = "#000000";
        if (lang.equals("Berlin")) {
            // Appending "" turns a missing map entry into the text "null", which the return maps
            // back to black.
            ret = colorMapBerlin.get(line)+"";
        } else if (lang.equals("Munich")) {
            ret = colorMapMunich.get(line)+"";
        } else if(lang.equals("Dubai")){
            ret = colorMapDubai.get(line)+"";
        }
        return (ret.equals("null") ? "#000000" : ret);
    }

    LoyaltyCampaignInfo loyalty = null;

    public LoyaltyCampaignInfo getLoyalty() {
        return loyalty;
    }

    List<LoyaltyCampaignInfo> lcil;

    public List<LoyaltyCampaignInfo> getLoyaltyCampaignInfo() {
        // The list is read from prefs only on first use. Later calls return the cached list even
        // if the stored value has changed.
        if (lcil == null) {
            try {
                // If reading fails with t, an empty list is used instead.
                lcil = instance.getGson().p(prefs.getString("loyaltyCampaignInfo", "[]"), new com.google.gson.reflect.a<List<LoyaltyCampaignInfo>>() {
                }.getType());
            } catch (t e) {
                lcil = new ArrayList<>();
            }
        }
        return lcil;
    }

    public LoyaltyVoucher getLoyaltyVoucherById(int id) {
        for (LoyaltyCampaignInfo l : getActiveLoyaltyCampaignInfo()) {
            for (LoyaltyVoucher lv : l.getLoyaltyVouchers()) {
                if (lv.getId() == id) return lv;
            }
        }
        return null;
    }

    public LoyaltyVoucher getLoyaltyVoucherByVoucherTypeId(Integer id) {
        if (id == null) return null;
        for (LoyaltyVoucher lv : getLoyaltyVouchers()) {
            if (lv.getVoucherTypeRef() == id) return lv;
        }
        return null;
    }

    List<LoyaltyVoucherType> lvtl = null;

    public List<LoyaltyVoucherType> getLoyaltyVoucherTypes() {
        if (lvtl == null) {
            lvtl = instance.getGson().p(getPrefs().getString("loyalty_voucher_type", "[]"), new com.google.gson.reflect.a<List<LoyaltyVoucherType>>() {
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

    List<LoyaltyVoucher> lvl = null;

    public List<LoyaltyVoucher> getLoyaltyVouchers() {
        if (lvl == null) {
            lvl = instance.getGson().p(getPrefs().getString("loyalty_voucher", "[]"), new com.google.gson.reflect.a<List<LoyaltyVoucher>>() {
            }.getType());
        }
        return lvl;
    }

    public void getLoyaltyVouchersFromRest(TrmCallback callback) {
        // getRandomUserId creates and stores a user id if none exists yet.
        String url = LibConst.getInstance().BASE_URL_LOY+ "/getMyVouchers?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any failure reports "NOK". On success, the stored voucher list is replaced and
                // "OK" is reported.
                if (callback != null)
                    callback.onFail("NOK");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<LoyaltyVoucher> loyaltyVouchers = Utils.getCurrentInstance().getGson().p(response.toString(), new com.google.gson.reflect.a<List<LoyaltyVoucher>>() {
                }.getType());
                setLoyaltyVouchers(loyaltyVouchers);
                if (callback != null)
                    callback.onCallback("OK");
            }
        });
    }

    public String getMac() {
        // The address is queried only while nothing is stored under "mac". After that, the stored
        // value is returned.
        if (prefs.getString("mac", "").equals("")) {
            WifiManager manager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            String address = info.getMacAddress();
            prefs.edit().putString("mac", address).apply();
        }
        return prefs.getString("mac", "");
    }

    public int getMatColor(String pallette) {

        int returnColor = Color.BLACK;
        // getIdentifier returns 0 when no "mdcolor_<pallette>" array exists, and then black is
        // returned.
        int arrayId = ctx.getResources().getIdentifier("mdcolor_" + pallette, "array", ctx.getPackageName());

        if (arrayId != 0) {
            TypedArray colors = ctx.getResources().obtainTypedArray(arrayId);
            // The product is in [0, length), and the cast floors it to a valid index. A length of
            // 19 gives 0..18.
            returnColor = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
            // A TypedArray must be recycled after use.
            colors.recycle();
        }
        return returnColor;
    }

    Handler menuHandler;

    public Handler getMenuHandler() {
        if (menuHandler == null) {
            menuHandler = new Handler();
        }
        return menuHandler;
    }

    Set<String> myFilters = null;

    public Set<String> getMyFilters() {
        // Built once from the "|"-separated pref and then reused.
        if (myFilters != null) return myFilters;

        String s = getPrefs().getString("myFilters", "");
        // An empty stored value yields a set holding one empty string, not an empty set.
        myFilters = new HashSet<>(Arrays.asList(s.split("\\|")));
        return myFilters;
    }

    public String getNvp(String key) {
        return tempNvp.get(key);
    }

    public List<Onboarding> getOnboarding() {
        // Unlike the other cached lists, this one is read again whenever the cached list is empty.
        if (ol == null || ol.size() < 1) {
            ol = instance.getGson().p(prefs.getString("onboarding", "[]"), new com.google.gson.reflect.a<List<Onboarding>>() {
            }.getType());
        }
        return ol;
    }

    public Onboarding getOnboardingByLocation(String location) {
        for (Onboarding o : getFilteredOnboarding()) {
            if (o.getLocation().equals(location)) return o;
        }
        return null;
    }

    public List<Fragment> getOnboardingFragments(String location) {

        List<Fragment> fragments = new ArrayList<>();

        try {


            List<Onboarding> onboardings = getOnboardingsByLocation(location);


            for (Onboarding o : onboardings) {

                List<OnboardingElement> list = o.getOnboardingElement();

                if (list == null) continue;

                // Sorts the onboarding's own element list in place.
                Collections.sort(list);

                for (OnboardingElement e : list) {

                    // Only infotainment elements (type 1) are shown as fragments
                    if (e.getElementType() == 1) {
                        Fragment ocdf = new CampaignDetailFragment();
                        Infotainment i = instance.getInfotainmentById(e.getElementRef());

                        // An element whose infotainment is not found produces no fragment.
                        if (i == null) continue;

                        Bundle args = new Bundle();
                        args.putString("infotainmentData", instance.getGson().y(i));
                        ocdf.setArguments(args);

                        fragments.add(ocdf);
                    }

                }


            }
        } catch (Exception e) {
        }
        return fragments;
    }

    public List<Onboarding> getOnboardingsByLocation(String location) {

        List<Onboarding> os = new ArrayList<>();

        for (Onboarding o : getFilteredOnboarding()) {

            // An onboarding with no location matches every location.
            if (o.getLocation() == null || o.getLocation().equals(location)) {
                os.add(o);
            }

        }

        return os;

    }

    public void getPackage(RestCallback callback) {

        try {

            // Called only for its side effect, so a user id exists in prefs before the request.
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

                                // Onboarding is keyed by this app's application id. A missing key
                                // gives "[]".
                                if (response.optJSONObject("onboarding") != null)
                                    callSetOnboarding(Utils.this, response.optJSONObject("onboarding").optString(getCurrentInstance().LibBuildConfig().getApplicationId(), "[]"));


                                applyBanners(Utils.this, response.optString("banner", "[]"));
                                applyGeofences(Utils.this, response.optString("geofence", "[]"));

                                callSetLanguages(Utils.this, response.optString("languages", "[]"));
                                callSetProperty(Utils.this, response.optString("property", "[]"));
                                callSetHabitConfig(Utils.this, response.optString("habitConfig", "[]"));


                                // This runs after all the setters above, so it works on the newly
                                // stored content.
                                getCurrentInstance().getFilteredInfotainmentList();
                                callUpdateConActivity(Utils.this);

                                // The cache flag and the success callback run only after every
                                // step above completes. If any step throws, neither onSuccess nor
                                // onFailed is called.
                                getCurrentInstance().isCacheUpdate("CONTENT_CACHE", true);
                                if (callback != null) callback.onSuccess();
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            try {
                                if (getCurrentInstance().LibBuildConfig().isDEBUG())
                                    Toast.makeText(ctx, getCurrentInstance().LibBuildConfig().getApplicationId() + ": REST ERROR! getPackage", Toast.LENGTH_SHORT).show();
                                if (callback != null) callback.onFailed();
                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            try {
                                if (getCurrentInstance().LibBuildConfig().isDEBUG())
                                    Toast.makeText(ctx, getCurrentInstance().LibBuildConfig().getApplicationId() + ": REST ERROR! getPackage", Toast.LENGTH_SHORT).show();
                                if (callback != null) callback.onFailed();
                            } catch (Exception e) {
                            }
                        }
                    }

            );
        } catch(Exception e){
        }
    }

    /**
     * The data looks like "name:value|name:value", and the first matching name wins. For example,
     * "a:1|b:2" with name "b" gives "2". An absent name gives null.
     */
    public String getParamenterFromBar(String data, String name){
        for(String s: data.split("\\|")){
            String splitter = s.split(":")[0];
            if(splitter!=null && splitter.equals(name)){
                return s.split(":")[1];
            }
        }
        return null;
    }

    public String getParameterFromConfig(String data, String name){

        if(data==null) return null;
        for(String s: data.split("\\|")){
            String splitter = s.split("=")[0];
            if(splitter!=null && splitter.equals(name)){
                // Only the text between the first and second '=' is returned. "k=a=b" with name
                // "k" gives "a", and "x=5|y=" with name "y" gives "". A null data value gives
                // null, but an absent name gives "".
                return s.split("=").length>1 ? s.split("=")[1] != null ? s.split("=")[1] : "" : "" ;
            }
        }
        return "";
    }

    public String getParameterFromConfig2(String data, String name){
        if(data==null) return "";
        for(String s: data.split("\\|")){
            // The entries look like "name==value|name==value". Null data gives "", unlike
            // getParameterFromConfig.
            String splitter = s.split("==")[0];
            if(splitter!=null && splitter.equals(name)){
                // The length check splits on "=" while the value comes from the "==" split. "k==v"
                // gives "v", and "k==" gives "" because trailing empty parts are dropped.
                return s.split("=").length>1 ? s.split("==")[1] != null ? s.split("==")[1] : "" : "" ;
            }
        }
        return "";
    }



    public void getPerf(){
        // Entries are only split; nothing is written out
        perfLog.split("\\|");
    }

    public TrmPoi getPoiById(Integer id) {
        if (id == null) return null;
        for (TrmPoi poi : getPois()) {
            if (poi.getId() == id) {
                return poi;
            }
        }
        return null;
    }

    public List<TrmPoi> getPois() {
        if (pol == null) {
            try {
                pol = instance.getGson().p(prefs.getString("pois", "[]"), new com.google.gson.reflect.a<List<TrmPoi>>() {
                }.getType());
            } catch (t e) {
                pol = new ArrayList<>();
            }
        }
        return pol;
    }

    public List<List<LatLng>> getPolylinesFromString(String route) {
        List<List<LatLng>> polylines = new ArrayList<>();

        if (route != null && !route.equals("")) {

            // Tracks are separated by "|" and points by ";". Points that cannot be parsed are
            // dropped, but a track with no points is still added. A null or empty route gives an
            // empty list.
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

    public SharedPreferences getPrefs() {
        // Returns null while no prefs and no context exist.
        if(prefs==null){
            if(ctx!=null)
                prefs = ctx.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public List<TrmProperty> getProperties() {
        if (prl == null) {
            try {
                prl = instance.getGson().p(prefs.getString("properties", "[]"), new com.google.gson.reflect.a<List<TrmProperty>>() {
                }.getType());
            } catch (t e) {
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
            // The stored value has the form "RND<uuid>_<millis>". A UUID string uses hyphens,
            // never '_', so the split yields exactly two parts. The second part is compared to the
            // current epoch milliseconds.
            long next = Long.parseLong(a.split("_")[1]);
            rrez = a.split("_")[0];
            if (new Date().getTime() > next) {

                rrez = "RND" + UUID.randomUUID().toString();
                prefs.edit().putString("rndUUID", rrez + "_" + getNextUuidSwitchTime()).apply();
            }
        }

        return rrez;
    }

    public String getRandomUserId() {
        if(prefs==null) prefs = getPrefs();
        // When external ids are allowed and one is stored, it overwrites "ruuid" on every call.
        // Otherwise a random id is created only once.
        if (ctx.getResources().getBoolean(R.bool.setting_trm_allow_external_uid) && prefs.getString("extidtype_"+"ruuid", null)!=null){
            prefs.edit().putString("ruuid", prefs.getString("extidtype_"+"ruuid", "")).commit();
        }
        if(prefs.getString("ruuid", null)==null){
            String ruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", ruuid).commit();
        }
        return prefs.getString("ruuid", "");
    }

    /**
     * An empty stored id also counts as missing here, and the external id is never considered.
     */
    public String getRandomUserId2() {
        if (prefs.getString("ruuid", "").equals("")) {
            String ruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", ruuid).commit();
        }
        return prefs.getString("ruuid", "");
    }

    List<RatingEvent> rel = new ArrayList<>();

    public RatingEvent getRated(Infotainment i) {
        for (RatingEvent e : rel) {
            // Matching is by the infotainment's group ref, so all infotainments sharing a group
            // find the same rating.
            if (e.getInfotainmentRef() == i.getGroupRef()) {
                return e;
            }
        }
        return null;
    }

    List<List<LatLng>> routeLatLng;

    public List<List<LatLng>> getRouteLatLng() {
        return routeLatLng;
    }

    List<List<Location>> routeLocations;

    public List<List<Location>> getRouteLocations() {
        return routeLocations;
    }

    public ActivityManager.RunningTaskInfo getRunningTaskInfo(Context con) {
        am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task is returned, the most recent one. get(0) throws if the list is empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

        ActivityManager.RunningTaskInfo r = runningTaskInfo.get(0);

        return r;
    }

    public String getSloToken(){
        return prefs.getString("userToken", "");
    }

    public SloUser getSloUser() {
        // Read once from "slo_user" and then cached. A missing value gives the object parsed from
        // "{}".
        if(this.su==null) this.su = getGson().o(prefs.getString("slo_user", "{}"), SloUser.class);
        return this.su;
    }

    SloUser su;

}
