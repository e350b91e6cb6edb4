package com.siemens.sdk.flow.utils;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.widget.NumberPicker;
import com.google.android.gms.common.api.f;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared state and helper methods, reached through the static instance.
 */
public class Utils implements f.a, f.b {

    private static Utils instance;

    // app
    Activity app;

    // context
    Context ctx;

    // prefs
    SharedPreferences prefs;

    Activity currentActivity;

    // beacon manager
    BeaconManager bm;
    List<Beacon> concurrentBeacons = new ArrayList<>();

    // beacon preferences
    SharedPreferences bp;

    // campaign data that are active at the moment
    Campaign currentCampaign;

    // rating events
    List<RatingEvent> rel = new ArrayList<>();

    // feedback events
    List<FeedbackEvent> fel = null;

    // beacon activity List
    List<BeaconActivity> bal_buffer = null;

    // banners
    List<Banner> banners = new ArrayList<>();

    // car park permissions
    CarParkPermission cap;
    CarParkPermission cpp = null;
    List<CarParkPermission> capp;

    // car parks
    List<CarPark> capl;

    // feature description
    List<Feature> fl = null;
    List<FeatureInstance> fi = null;

    // loyalty accounts
    List<LoyaltyAccount> lal;


    // gson instance
    Gson gson;

    // performance
    long perfStart = 0;
    String perfLog = "";

    // number of beacons currently seen
    int currentNumberOfBeacons = 0;

    // queued loyalty events
    List<LoyaltyEvent> lel = new ArrayList<>();


    /**
     * Posts the events with the random user id. Both the JSON array and the JSON object success
     * callbacks record the events and refresh the filters.
     */
    public void addFeedbackEvents(final List<FeedbackEvent> feedbackEvents, boolean verified) {
        for(FeedbackEvent fe: getFeedbackList()){

        }

        String json = getGson().toJson(feedbackEvents);
        Log.d(getTag(), "POST REST (Feedback):  "+json);

        StringEntity entity = null;
        try {
            entity = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(), entity, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(getTag(), "onFailure: " + throwable.getMessage());
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d(getTag(), "onSuccess");

                fel.addAll(feedbackEvents);
                callUpdateMyFilters(Utils.this);
                Log.d(getTag(), "POST REST RESULT:  "+response.toString());

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.d(getTag(), "onFailure2: ");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(getTag(), "onSuccess");

                fel.addAll(feedbackEvents);
                callUpdateMyFilters(Utils.this);
                Log.d(getTag(), "POST REST RESULT:  "+response.toString());

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.d(getTag(), "onFailure1: ");
            }


        });
    }

    /**
     * Appends the milliseconds elapsed since perfStart. For example, perfStart 1000 and now 1250
     * append "|load: 250".
     */
    public void addPerf(String id){
        long perfCurr = new Date().getTime();
        perfLog += "|" + id + ": " + (perfCurr - perfStart);
    }

    /**
     * An event is skipped if one with the same infotainment ref is already stored. Events are
     * stored only after a successful post, so a failed post can be sent again.
     */
    public void addRatingEvent(final RatingEvent ratingEvent) {
        // check if event is already registered
        for (RatingEvent re : rel) {
            if (re.getInfotainmentRef() == ratingEvent.getInfotainmentRef()) {
                return;
            }
        }

        // The trailing 'Z' is a quoted literal in the pattern, not a time zone conversion.
        String json = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create().toJson(ratingEvent);
        Log.d(getTag(), "POST REST:  "+json);

        StringEntity entity = null;
        try {
            entity = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setRatingEvent?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), entity, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(getTag(), "onFailure: " + throwable.getMessage());
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(getTag(), "onSuccess");

                // Recording the event here, rather than before posting, keeps unsent events out of
                // the duplicate check.
                rel.add(ratingEvent);

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.d(getTag(), "onFailure2: ");
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.d(getTag(), "onFailure1: ");
            }


        });
    }

    /**
     * Returns "[]" when the asset cannot be opened or read, so callers that parse the result as a
     * JSON list get an empty list instead of an exception. It reads through the static instance,
     * which must already be set.
     */
    public String assetToString(String fileName){
        Log.d(getTag(), "assetToString: " + fileName );

        String res = "[]";
        try {
            AssetManager am = ctx.getAssets();
            InputStream is;
            is = am.open(fileName);
            if (is != null) {
                res = instance.getStringFromInputStream(is);
            }else{
                return "[]";
            }

        } catch (IOException e) {
            Log.d(getTag(), "assetToString (" + fileName +"): ERROR" );
            e.printStackTrace();
            return "[]";
        }

        Log.d(getTag(), "assetToString (" + fileName +"): " + res );

        return res;
    }

    /**
     * commit() writes synchronously, so the queue is gone from storage before this returns.
     */
    public void clearLoyaltEventQueue(){
        lel = new ArrayList<>();
        prefs.edit().remove( "loyaltyEventQueue" ).commit();
    }

    /**
     * Resets the cached station, ticker and vehicle data only when no beacon region is being
     * ranged. getConcurrentRegionCount reports 0 while the app is off, so the reset also happens
     * then.
     */
    public void clearSpFileds() {
        // check if any beacon region still ranges, if therre is nothing to range in a region then do a reset of all data;
        if (getConcurrentRegionCount() <= 0) {
            prefs.edit().remove("tt_list").apply();
            prefs.edit().remove("tt_stationName").apply();
            prefs.edit().remove("currentBar").apply();
            instance.setCurrentDepBar(null);
            instance.setCurrentGuideBar( null );
            prefs.edit().remove("ticker").apply();
            prefs.edit().remove("ticker_html").apply();
            prefs.edit().remove("ticker_html_wear").apply();
            prefs.edit().remove("numberOfFreeBikes").apply();
            prefs.edit().remove("numberOfFreeCars").apply();
        }
    }

    public AlertDialog createDialog(String title, Spanned message, Context con){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(con);

        // Not cancelable, so only the OK button closes the dialog.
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

    public LocationRequest createLocationRequest() {
        LocationRequest res = LocationRequest.create();

        res.e1(1);
        res.x0(3000L);
        res.v0(1000L);
        res.f1(100);

        return res;
    }

    /**
     * The picker offers 0 to 10 without wrapping. On OK, the value is passed to the callback under
     * "numberOfTickets" before the dialog closes.
     */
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

    /**
     * Schedules the given activity through AlarmManager and then ends the process, so nothing
     * after this call runs. The request code is both the PendingIntent id and an extra, so the
     * same code replaces an earlier pending restart (FLAG_UPDATE_CURRENT). A null context or
     * PackageManager does nothing, and any exception is swallowed.
     */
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
                    // FLAG_IMMUTABLE is required for PendingIntents on newer Android targets.
                    // Without a mutability flag, creation throws there.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + mDelayTime, mPendingIntent);
                    System.exit(0);
                }
            }
        } catch (Exception ex) {

        }
    }

    public float dpToPix(int dp) {
        // Convert the dps to pixels, based on display metrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * True if any instance with this feature code has status 1, even when other instances with the
     * same code do not.
     */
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

    String lastMenuDate = "";

    /**
     * A store id of 0 is ignored. The last store is saved before the date check, so it is updated
     * even when the request is skipped. lastMenuDate is set before the request is sent, so a
     * second call for the same day returns early whatever the first request's outcome.
     */
    public void fillMenuList(int restoId, Date day){
        if(restoId==0){
            return;
        }

        prefs.edit().putInt("last_menu", restoId).apply();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, dd. MMM.");
        final String sDay = sdf.format(day);

        if(sDay.equals(lastMenuDate)){
            return;
        }

        lastMenuDate = sDay;

        String url = LibConst.getInstance().BASE_URL_FNB + "/getDishList?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&storeId="+ restoId + "&date="+ sDay +"&lang="+instance.getLanguage();
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<Dish> res = new ArrayList<>();

                Log.d(getTag(), "res: " + response.toString());
                Log.d(getTag(), "res length2: " + response.length());

                Log.d(getTag(), "res length: " + response.length());

                List<Dish> dishes = getGson().fromJson( response.toString(), new TypeToken<List<Dish>>() {
                }.getType() );

                Utils.getCurrentInstance().setDishes(dishes);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            }
        });



    }

    /**
     * Loads again from preferences whenever the cache is null or empty.
     */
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

    /**
     * Both the campaign and the info must have a status above 0. For campaign type 3 the info's
     * tier must also equal the reward's current tier. A null current tier excludes the entry.
     */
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

    /**
     * Falls back to the app activity when no current activity is set.
     */
    public Activity getActivity(){
        return currentActivity == null ? app : currentActivity;
    }

    /**
     * Loads again whenever the cache is null or empty. If preferences hold no "feature_instances",
     * it falls back to the bundled fei.json.
     */
    public List<FeatureInstance> getAllFeatureInstances() {
        if(fi==null||fi.size()<1){
            fi = getGson().fromJson(prefs.getString("feature_instances", assetToString("fei.json")), new TypeToken<List<FeatureInstance>>() {
            }.getType());

        }
        Log.d(getTag(), "getAllFeatureInstances: " + fi.size());

        return fi;
    }

    public Set<String> getAllFeatureLanguages() {
        Set<String> res = new HashSet<>();
        for(Feature f : getAllFeatures()){
            res.add(f.getLanguage());
        }

        return res;
    }

    /**
     * Loads again whenever the cache is null or empty. If preferences hold no "features", it falls
     * back to the bundled fea.json.
     */
    public List<Feature> getAllFeatures() {
        if(fl==null||fl.size()<1){
            fl = getGson().fromJson(prefs.getString("features", assetToString("fea.json")), new TypeToken<List<Feature>>() {
            }.getType());
        }

        Log.d(getTag(), "getAllFeatures: " + fl.size());

        return fl;

    }

    public List<Infotainment> getAllInfotainments() {
        return getStoredInfotainments();
    }

    /**
     * Loaded once from "ba_buffer" and kept in memory afterwards.
     */
    public List<BeaconActivity> getBaBuffer(){
        if (bal_buffer == null) {
            bal_buffer = instance.getGson().fromJson(prefs.getString("ba_buffer", "[]"), new TypeToken<List<BeaconActivity>>() {
            }.getType());
        }
        return bal_buffer;
    }

    public Banner getBannerById(int id) {
        for(Banner b : getBanners()){
            if(b.getId().equals(id)){
                return b;
            }
        }
        return null;
    }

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

    /**
     * Created on first use from the application context and reused afterwards.
     */
    public BeaconManager getBm() {
        if(bm == null){
            bm = BeaconManager.getInstanceForApplication(ctx);
        }

        return bm;
    }

    public SharedPreferences getBp() {
        Log.d(getTag(), "bp = null: " + (bp==null));
        return bp;
    }

    /**
     * The address is cached in preferences, and an empty string means it is not cached yet.
     * Without a Bluetooth adapter, "" is returned and nothing is stored.
     */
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

    /**
     * Only campaigns that pass the time filter are checked. beaconRef holds beacon strings
     * separated by "|", and campaigns with no beaconRef are skipped.
     */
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

    /**
     * Loads from preferences only while the cache is null, so an empty list stays cached.
     */
    public List<CarParkPermission> getCapPermissions() {
        if(capp==null)
        {
            capp = getGson().fromJson(prefs.getString("carparkPermissions", "[]"),
                    new TypeToken<List<CarParkPermission>>() {
                    }.getType());

        }
        return capp;
    }

    public List<CarParkPermission> getCappByInvitationRef(int invitationRef) {
        List<CarParkPermission> res = new ArrayList<>();
        for (CarParkPermission cap : getCapPermissions()) {
            if (cap.getInvitationRef() == invitationRef) {
                res.add(cap);
            }
        }
        return res;
    }

    /**
     * Loads from preferences only while the cache is null, so an empty list stays cached and
     * getCarParksFromRest replaces it.
     */
    public List<CarPark> getCarParks(){
        if (capl == null) {
            capl = getGson().fromJson(prefs.getString("carparks", "[]"),
                    new TypeToken<List<CarPark>>() {
                    }.getType());
        }
        return capl;
    }

    public void getCarParksFromRest() {

        final String token = instance.getSloToken();

        String burl = LibConst.getInstance().BASE_URL_CAP + "/getCarParks" + "?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key)  ;

        AsyncHttp.getSpecialJson(ctx, burl, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable, Throwable errorResponse) {
                Log.d(getTag(), "getCarParks.onFailure: ");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }


            // An array response replaces the in-memory list and is stored through setCarParks. An
            // object response is only logged.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d(getTag(), "getCarParks.onSuccess: " + response.toString());
                capl = getCurrentInstance().getGson().fromJson(response.toString(), new TypeToken<List<CarPark>>() {
                }.getType());

                setCarParks(capl);

                Log.d(getTag(), "CAPL size: " + capl.size());
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                Log.d(getTag(), "getCarParks.onFailure2: ");
                super.onFailure(statusCode, headers, e, errorResponse);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(getTag(), "getCarParks.onSuccess: " + response.toString());
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Log.d(getTag(), "getCarParks.onFailure1: ");
            }


        });
    }

    public List<Beacon> getConcurrentBeacons() {
        return concurrentBeacons;
    }

    /**
     * Works on a copy so that changes to the beacon list during iteration do not affect this pass.
     * When the nearest-beacon setting is on, beacons with a distance of zero or less are skipped,
     * a closer beacon clears what was collected, an equal distance is kept alongside, and a
     * farther one is skipped. For example, distances 2.0, 1.5, 1.5 and 3.0 leave only the two 1.5
     * beacons. When the setting is off, every beacon is kept. The same beacon string is never
     * added twice.
     */
    public List<String> getConcurrentBeaconsString() {
        List<Beacon> tmp = new ArrayList<>(getConcurrentBeacons());

        List<String> res = new ArrayList<>();
        String beaconString = "";
        double nearestDistance = Double.MAX_VALUE;
        for (Beacon b : tmp) {
            if(bp.getBoolean("use_nearest_beacon", ctx.getResources().getBoolean(R.bool.setting_trm_use_only_nearest_beacon))){
                if(b.getDistance()>0){
                    if (b.getDistance() < nearestDistance) {
                        nearestDistance = b.getDistance();
                        Log.d(getTag(), "getConcurrentBeaconsString: set distance=" + nearestDistance);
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
            Log.d(getTag(), "getConcurrentBeaconsString (distance): " + nearestDistance);
            beaconString = getStringFromBeacon(b);
            if(!res.contains(beaconString)){
                res.add(beaconString);
            }
        }
        Log.d(getTag(), "getConcurrentBeaconsString: beacon " + beaconString);
        Log.d(getTag(), "getConcurrentBeaconsString: res " + res.size());
        return res;
    }


    /**
     * Uses the cached manager if one exists. Otherwise it asks the app-wide BeaconManager without
     * storing it in bm.
     */
    public int getConcurrentRegionCount(){
        if(isAppOff()){
            return 0;
        }
        if(bm!=null){
            Log.d(getTag(), "getConcurrentRegionCount: " + bm.getRangedRegions().size());
            return bm.getRangedRegions().size();
        } else {
            return BeaconManager.getInstanceForApplication(ctx).getRangedRegions().size();
        }
    }

    public CarParkPermission getCpp() {
        return cpp;
    }

    /**
     * Returns null in two cases: when the "currentBar" key is absent (the "empty" default marks
     * this) and when the stored JSON cannot be parsed. In the second case the key is also removed,
     * so the bad value is not parsed again.
     */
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


}
