package com.siemens.sdk.flow.utils;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import com.google.android.gms.common.api.f;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.t;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Utils implements f.a, f.b{

    private static Utils u;
     Activity app;
     Activity currentActivity;

     SharedPreferences prefs;

     TrmExtParams extParameter;
     TrmTicketingBridge tib;
     TrmTrackingBridge trb;
     SharedPreferences bp;
    Gson gson;

    Context ctx;

     private Trm.LibBuildConfig lbc;
     Infotainment infotainment = null;
     List<RatingEvent> rel = new ArrayList<>();
     List<FeedbackEvent> fel = null;
     List<InfotainmentType> itl = new ArrayList<>();
     List<Stop> stopsl = new ArrayList<>();
     List<Infotainment> il = null;
     boolean doInfoInit = true;

     Store s;
     Store store;

     Map<String, Integer> sm;
     List<Store> sl = null;

    public void getSloUserFromRest()
    {
        String url = LibConst.getInstance().BASE_URL_SLO+
                "/getProfile?apiKey="+ctx.getResources().getString(R.string.setting_trm_api_key)+
                "&userToken="+getSloToken();

        // The request is asynchronous; the SLO user is set in the callback, not when this method
        // returns. A failure leaves the current user unchanged.
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utils.m();
                new StringBuilder().append("getSloUser.onSuccess: ").append(response.toString());
                SloUser sloUser= Utils.this.getGson().fromJson(response.toString(), SloUser.class);
                Utils.this.setSloUser(sloUser);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.m();

            }
        });
    }

    public String getStationName()
    {

        // An unset station name is returned as an empty string.
        String stationName=prefs.getString("tt_stationName", "");
        if (stationName.equals("")){
        }
        return stationName;
    }
    
    //---------------------------------------
    // availability
    //---------------------------------------

    public boolean isCacheUpdate(String cache, boolean delete) {
        // The stored value is an epoch-millisecond time. A missing key gives 0, which is never
        // after now, so no update is reported.
        Date updateTime = new Date(u.getPrefs().getLong(("CACHE_UPDATE_" + cache ), 0));
        // An update hint counts only while its stored time lies in the future.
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
            // Status entries are keyed by the decimal string of infoRef, not by the int itself.
            sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"), new TypeToken<HashMap<String, Integer>>(){}.getType());
        }

        // An unknown reference is given status 0 before the lookup.
        if (!sm.containsKey(""+infoRef))  putStatus(infoRef, 0);
        return  sm.get(""+infoRef);
    }


    // init list of stops
    public List<Stop> getStops() {
        // An empty stored list is reread from prefs on every call, not only the first one.
        if (stopsl==null || stopsl.size()<1){
            stopsl = gson.fromJson(prefs.getString("stops", "[]"),  new TypeToken<List<Stop>>(){}.getType());
        }
        return stopsl;
    }

    public Store getStore() {
        return s;
    }

    // Returns null when no stored store has that ref.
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
            // Only the first Infotainment met for each group ref is kept, in campaign order, so
            // later duplicates are dropped.
            for (Infotainment inf: c.getCampaignContent()){
                if (!itRefs.contains(inf.getGroupRef())){
                    itRefs.add(inf.getGroupRef());
                    infoSl.add(inf);
                }
            }
        }
        new StringBuilder().append("getStoredInfotainments: ").append(infoSl.size());
        return infoSl;
    }

    public List<Infotainment> getStoredInfotainments2() {

        // doInfoInit forces one reread from the cache even when il is filled; an empty list is
        // reread on every call.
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
        new StringBuilder().append("getStoredInfotainments2: ").append(il.size());
        return il;
    }

    // get the fnb stuff
    public List<Store> getStoredStores()
    {

        // The stores are read once; after that sl is returned even if the cache changes.
        if (sl==null){
           try{
               sl = u.getGson().
                       fromJson(prefs.getString("stores", "[]"),
                               new TypeToken<List<Store>>(){}.getType());

               new StringBuilder().append("u.getStoredStores sl.size: ").append(sl.size());
           }catch (t e){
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

    public String getStringFromInputStream(java.io.InputStream in)
    {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                in));
        StringBuilder out = null;
        try {
            // available() only sizes the buffer; it is not the length of the stream.
            out = new StringBuilder(in.available());
            String line;
            // readLine strips line endings, so the lines are joined with no separator.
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

    public List<InfotainmentType> getSuperFilterCategories() {
        if (itl==null || itl.size()<1) {
            itl = (List<InfotainmentType>) u.getGson().fromJson(prefs.getString("filterCategories", "[]"),
                    new TypeToken<List<InfotainmentType>>(){}.getType());
            // Sorting uses the natural order of InfotainmentType.
            Collections.sort(itl);
        }
        return itl;
    }

    public Infotainment getSustainability()
    {
        // The content is built in code and needs neither network nor cache.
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

    public TrmExtParams getTemporaryExternalSegmentParameter()
    {
        return extParameter;
    }

    public TrmTicketingBridge getTicketing()
    {
        return  tib;
    }

    public List<Campaign> getTimeFilteredCampaignList(List<Campaign>campaignList)
    {

        new StringBuilder().append("getTimeFilteredCampaignList: ").append(new Date());
        List<Campaign> remList = new ArrayList<>();
        boolean doRemove=false;
        // apply segment filter, if switched on
        List<Campaign> workList = applySegmentFilter(campaignList);

        // Campaigns to drop are collected in remList and removed after the loop, because removing
        // from workList while iterating it would throw ConcurrentModificationException. A campaign
        // that passes a check skips ahead with continue and is never collected.
        for (Campaign camp : workList) {
            String trgStr;
            Date now = new Date();
            // validFrom and validTill are epoch milliseconds; both edges count as live because
            // before and after are strict.
            Date expiry = new Date(camp.getValidTill());
            Date liveSince = new Date(camp.getValidFrom());

            if (expiry.before(now) || liveSince.after(now)) {
                // outside the campaign's validity period
                trgStr = "DAY window REMOVED: ";
            }
            else {
                Date timeFrom =  new Date();
                // dailyTimeFrom and dailyTimeTo must be "HH:mm"; anything else throws while
                // parsing, e.g. "07:30" sets 7 hours and 30 minutes on today's date.
                timeFrom.setHours(Integer.parseInt(camp.getDailyTimeFrom().split(":")[0]));
                timeFrom.setMinutes(Integer.parseInt(camp.getDailyTimeFrom().split(":")[1]));
                timeFrom.setSeconds(0);

                Date timeTo =  new Date();
                // A window whose end is earlier than its start spans midnight, e.g. 22:00 to 02:00
                // gives timeTo 02:00 today before timeFrom 22:00 today.
                timeTo.setHours(Integer.parseInt(camp.getDailyTimeTo().split(":")[0]));
                timeTo.setMinutes(Integer.parseInt(camp.getDailyTimeTo().split(":")[1]));
                timeTo.setSeconds(0);

                // daily window reaching past midnight
                boolean night = timeTo.before(timeFrom);
                // Active days are numbers 1 to 7 with Sunday as 7, so getDay's 0 is remapped; the
                // single value "9" means every day.
                List<String> aL = Arrays.asList(camp.getActiveDays().split(","));
                int dow=new Date().getDay();
                if (dow==0) dow =7;

                if (night) {

                    // 86400000 ms is one day, so this is yesterday's weekday, remapped the same
                    // way as today.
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

                    // At 01:00 the window 22:00 to 02:00 still runs from yesterday, so yesterday
                    // being active is enough; at 23:00 today must be active and the start must
                    // have passed.
                    if ( (yst_active || !timeTo.before(now))
                            && (yst_active || aL.contains(""+dow) || camp.getActiveDays().equals("9"))
                            && (!timeTo.before(now) || !timeFrom.after(now)) ){
                        continue;
                    }
                    trgStr = "WEEKDAY window REMOVED OVERNIGHT: ";
                }

                else if (timeTo.before(now) || timeFrom.after(now)) {
                    // its past closing time or not yet open for business
                    trgStr = "time window REMOVED: ";
                }

                else {
                    if (aL.contains(""+dow) || camp.getActiveDays().equals("9")) continue;
                    trgStr = "WEEKDAY window REMOVED: ";
                }
            }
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

    public List<Invitation> getTimeFilteredInvitations()
    {
        List<Invitation> list = new ArrayList<>();
        Date now = new Date();
        for (Invitation i :getInvitations() ){
            // Only the end time is checked, and it must be strictly after now; the start time is
            // ignored.
            if (i.getInvitationEnd().after(now)) list.add(i);
        }
        return list;
    }

    public boolean getTrackEventsEnabled(){
        // A stored "isEventTracking" value overrides the resource default.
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

    public boolean hasFeedback(Infotainment info){

        for (FeedbackEvent feedbackEvent :  getFeedbackList()) {
            // Feedback is matched against the group ref, not the id.
            if (feedbackEvent.getInfotainmentRef()==info.getGroupRef()) return  true;
        }
        return false;
    }

    public boolean hasRated(Infotainment info){

        boolean hasRated=false;
        
        // Ratings are matched against the group ref and read from rel only, without loading from
        // prefs.
        for (RatingEvent ratingEvent :  rel) {
            if (ratingEvent.getInfotainmentRef()==info.getGroupRef()) {
                hasRated=  true;
                break;
            }
        }

        new StringBuilder().append("hasRated: ").append(info.getTitle()).append(" (").append(hasRated).append(")");
        return hasRated;
    }


    public String hashIt(String toHash)
    {
        MessageDigest digest = null;
        byte[] digestbytes = new byte[0];
        try {
            digest = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per char, so toHash.length() equals the byte count;
            // chars outside that set cannot be encoded as themselves.
            digest.update(toHash.getBytes("iso-8859-1"), 0, toHash.length());
            // If the algorithm or charset is unavailable, digestbytes stays an empty array and
            // that is what gets converted.
            digestbytes = digest.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return convertToHex(digestbytes);
    }

    // This must run before any method that reads ctx, prefs, bp or lbc. It returns the static
    // instance u rather than this.
    public Utils init(Activity act){

        app = act;
        currentActivity = act;
        ctx = act.getApplicationContext();
        prefs = getPrefs();
        // bp is the default preference file of the activity, kept apart from prefs; isAppOff reads
        // from it.
        bp =  PreferenceManager.getDefaultSharedPreferences(act.getBaseContext());
        LibConst.createInstance(ctx);
        lbc = new LibBuildConfig(ctx);
        return u;
    }

    public void initFeedbackEvents(List<FeedbackEvent> muster)
    {
        // A null list leaves the current feedback events untouched; otherwise the entries are
        // copied into a new list.
        if (muster == null) return;
        fel= new ArrayList<>();
        fel.addAll(muster);
    }

    public boolean isAppOff()
    {
        // A missing "super_silent" defaults to true, so the app counts as off only after the flag
        // is stored as false.
        boolean ret = !bp.getBoolean("super_silent", true);
        new StringBuilder().append("isAppOff: ").append(ret);
        return ret;
    }


    public boolean isConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when the device is offline, so null counts as not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    // shows if a featureCode is in the list and active at the same time
    public boolean isFeatureInstanceActive(int code) {
        for ( FeatureInstance instance: getAllFeatureInstances()){
            // Feature status 1 marks an instance as active.
            if (instance.getFeatureCode() == code && instance.getFeatureStatus()==1) return true;
        }
        return false;
    }

}
