package com.siemens.sdk.flow.utils;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK's beacon, region, car park, campaign, loyalty and location state. Many setters
 * also write their value into SharedPreferences as JSON, and those writes are made whether the
 * list is null or empty.
 */
public class Utils implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * max number of beacons in range
     */
    int currentAmountOfBeaconsInRange = -1;

    /**
     * tmp value for beacons in range. When regCounterResetInterval is over,
     * the value is set as currentAmountOfBeacons. To ensure,
     * we count all regions which were entered during the interval.
     * With this counter it is possible to track a consistent user location without flipping.
     */
    int tmp_currentAmountOfBeaconsInRange = 0;
    /**
     * Length of the region-counting window in ms (5 s).
     */
    long regCounterResetInterval = 5 * 1000;
    long regAccumIntervalDue = 0;
    /**
     * tracks all tmp_concurrentRegions a device has entered, this is to prevent duplicates
     */
    List<Region> tmp_concurrentRegions = new ArrayList<>();
    List<Region> concurrentRegions = new ArrayList<>();
    List<Beacon> concurrentBeacons = new ArrayList<>();
    List<Beacon> concurrentBeacons_new = new ArrayList<>();
    List<Beacon> concurrentBeacons_old = new ArrayList<>();
    /**
     * Due time of the current beacon window in epoch ms. 0 makes the first call start a window.
     */
    long concurrentBeaconUpdate = 0;
    /**
     * stores the current gateway
     */
    CarParkGateway gw = null;
    /**
     * stores the current car park permission
     */
    CarParkPermission cpp = null;
    /**
     * stores the current number of beacons in range
     */
    int currentNumberOfBeacons = 0;

    /**
     * List of loyalty campaign configs
     */
    List<LoyaltyCampaignInfo> lcil;
    /**
     * The connected loyalty account of the user
     */
    List<LoyaltyAccount> lal;
    List<Invitation> inl = new ArrayList<>();
    /**
     * location stuff
     */
    Location journeyDepartureLocation, departureLocation, destinationLocation;
    /**
     * BEACON STUFF
     */

    BeaconManager bm;

    SharedPreferences prefs;
    Gson gson;
    BeaconActivityResult currentDepBar = null;
    BeaconActivityResult currentGuideBar = null;
    CampaignsActivity ca = null;
    CampaignsGridActivity cga = null;
    Context ctx;
    private static Utils instance;

    Campaign currentCampaign;
    Store s;
    List<Dish> dl;
    Invitation in;
    Infotainment infotainment = null;
    LoyaltyCampaignInfo loyalty = null;
    /**
     * carpark regions
     */
    List<CarPark> capl;
    List<HabitConfig> habitConfig = new ArrayList<>();
    List<CarParkPermission> capp;
    CarParkPermission cap;
    List<LoyaltyVoucherType> lvtl = null;
    List<LoyaltyVoucher> lvl = null;
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    List<Infotainment> il = null;
    SharedPreferences bp;
    FusedLocationProviderClient fusedLocationClient;

    public void registerEmail(String tid) {
        String randomUserId = getInstance().getRandomUserId();
        String url = LibConst.getInstance().BASE_URL_CON + "/getTid?user=" + randomUserId + "&apiKey="
                + ctx.getResources().getString(R.string.setting_trm_api_key) + "&tid=" + tid;
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                Utils.getTag();
                if (t != null) {
                    new StringBuilder().append("FAILURE: ").append(statusCode).append(", cause: ")
                            .append(t.getLocalizedMessage()).append(", details: ").append(t.getMessage());
                }
                if (headers != null && headers.length > 0) {
                    new StringBuilder().append("FAILURE: ").append(statusCode).append(", ").append(headers[0].getName())
                            .append(headers[0].getValue());
                }
                // The error toast is shown only in debug builds.
                if (Utils.getLibBuildConfig(Utils.this).isDEBUG()) {
                    Toast.makeText(ctx, Utils.getLibBuildConfig(Utils.this).getApplicationId() + ": REST ERROR! getTid",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utils.getTag();
                new StringBuilder().append("TID UPDATE: ").append(response.toString());
            }
        });
    }

    public void registerGcm() {

    }

    /**
     * No lower bound is applied, so the count drops below zero if this is called more often than
     * beacons were counted.
     */
    public void removeBeacon() {
        currentNumberOfBeacons--;
    }

    public void removeCurrentBar() {
        prefs.edit().remove("currentBar").apply();
    }

    /**
     * Removes the region from both the promoted and the accumulating lists. Only the first equal
     * entry in each is removed.
     */
    public void removeRegion(Region region) {
        concurrentRegions.remove(region);
        tmp_concurrentRegions.remove(region);
    }

    public void reportNewBeacon(Beacon beacon) {
    }

    /**
     * Does nothing without coarse location permission. The client is created on first use. The
     * success and complete listeners may both store the same fix, so "lastLocation" can be written
     * twice with an identical "lat,lng" value.
     */
    public void requestLastLocation() {
        if (ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)
            return;
        if (fusedLocationClient == null)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
        fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    String loc = location.getLatitude() + "," + location.getLongitude();
                    getPrefs().edit().putString("lastLocation", loc).commit();
                    Utils.getTag();
                    new StringBuilder().append("onLocationResult: store last location ").append(loc);
                }
            }
        }).addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                // getResult() throws when the task failed
                try {
                    // Both success and complete store the fix, because either listener may be the
                    // one that sees a non-null result.
                    if (task != null && task.getResult() != null) {
                        String loc = task.getResult().getLatitude() + "," + task.getResult().getLongitude();
                        getPrefs().edit().putString("lastLocation", loc).commit();
                        Utils.getTag();
                        new StringBuilder().append("onComplete: store last location ").append(loc);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The callback runs on the main looper. Only "fused" and "gps" fixes are kept, and each kept
     * fix overwrites the previous one, so the last one in a batch wins.
     */
    public void requestNewLocation() {
        if (ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)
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
                    Utils.getTag();
                    new StringBuilder().append("onLocationResult: store new location ").append(loc);
                }
            }
        }, Looper.getMainLooper());
    }

    /**
     * Every line, including the last, gets the system line separator appended. On any read error
     * the text read so far is returned, or an empty string if the file could not be opened.
     */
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

    /**
     * Reads a map stored as "k,v|k,v", e.g. "3,7|5,1" gives {3=7, 5=1}. An empty key selects
     * "flipperIndex", and a missing entry yields {0=0}. Every entry needs a comma and integer
     * parts, or parsing throws. A repeated key keeps its last value. The key must not be null.
     */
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

    /**
     * Same "k,v|k,v" format with a boolean value. Empty key selects "ehm", and a missing entry
     * yields {"0"=false}. Any value other than "true" in any letter case reads as false.
     */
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

    /**
     * Does nothing when the loyalty switch is off. A null event re-sends the queued events
     * unchanged, and otherwise the event is queued first and the whole queue is sent. Dates are
     * serialized with millisecond precision.
     */
    public void sendLeEvent(final LoyaltyEvent event) {
        if(!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch))
            return;
        
        String eventString = "";
        if (event == null) {
            eventString = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create().toJson(getLoyaltyEventQueue());
        } else {
            eventString = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create().toJson(addToLoyaltyEventQueue(event));
        }
        new StringBuilder().append("POST REST:  ").append(eventString);

        StringEntity entity = null;
        try {
            entity = new StringEntity(eventString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setLoyaltyEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), entity, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                Utils.getTag();
                t.getMessage();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray array) {
                Utils.getTag();
                // The queue is cleared only after a successful response, so events from a failed
                // send stay queued for the next call.
                clearLoyaltEventQueue();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                super.onFailure(statusCode, headers, throwable, jsonArray);
                Utils.getTag();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utils.getTag();
                clearLoyaltEventQueue();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                Utils.getTag();
            }
        });
    }

    public void setAccounts(List<LoyaltyAccount> loyaltyAccounts) {
        this.lal = loyaltyAccounts;
        prefs.edit().putString("loyalty_accounts", getGson().toJson(loyaltyAccounts)).apply();
    }

    public void setBm(BeaconManager beaconManager) {
        this.bm = beaconManager;
    }

    /**
     * Returns the shared instance to allow chaining.
     */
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

    public void setCampaigns(String result) {
        if (result == null || result.isEmpty())
            return;
        List<Campaign> cResult = new ArrayList<>();
        List<Campaign> campaignResult = getGson().fromJson(result, new TypeToken<List<Campaign>>(){}.getType());
        boolean isTestApp = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
        for (Campaign c : campaignResult) {
            // Keeps campaigns whose test flag is false, plus flagged test campaigns only in a test
            // app. Campaigns with no flag at all are always dropped.
            if ((c.getTestCampaign() != null && isTestApp && c.getTestCampaign()) || (c.getTestCampaign() != null && !c.getTestCampaign()))
                cResult.add(c);
        }

        String campaignJSON = instance.getGson().toJson(cResult);
        new StringBuilder().append("CONTENT RESULT1: ").append(campaignJSON);
        getPrefs().edit().putString("campaigns", campaignJSON).apply();
        List<Campaign> storedCampaigns = instance.getStoredCampaigns();
        List<Campaign> toBeRemoved = new ArrayList<>();
        // check if there is an newer version of the campaign object available
        for (Campaign c : cResult) {
            for (Campaign sc : storedCampaigns) {
                if (c.getId() == sc.getId())
                    toBeRemoved.add(sc);
            }
        }
        storedCampaigns.removeAll(toBeRemoved);
        storedCampaigns.addAll(cResult);

        List<Infotainment> storedInfos = new ArrayList<>();
        instance.getStoredInfotainments();
        // Infotainments are rebuilt from the merged campaigns and then reduced to one per group by
        // setInfotainments.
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

    /**
     * Swaps the entry with the same id into the permission list in place, so anyone holding the
     * list sees the change. If no id matches, the list is left as it was but cap is still set.
     * capp must already be set, and this change is not written to prefs.
     */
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

    public void setCapPermissions(List<CarParkPermission> capPermissions) {
        this.capp = capPermissions;
        prefs.edit().putString("carparkPermissions", getGson().toJson(capPermissions)).apply();
    }

    public void setCarParks(List<CarPark> carParks) {
        this.capl = carParks;
        prefs.edit().putString("carparks", getGson().toJson(carParks)).apply();
    }

    public void setCategoryFilter(Map<Integer, Boolean> categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    /**
     * Takes over a collection of currently nearby beacons
     *
     * @param collection currently nearby beacons
     */
    public void setConcurrentBeacons(Collection<Beacon> collection) {
        // Keeps two generations of beacons: each time the 5 s window expires, the last window's
        // beacons become "old" and the given collection starts "new". Within a window, sightings
        // are appended with no duplicate check. The exposed list is new plus old, so a beacon seen
        // in the previous window still counts for up to one more window. Only calls inside a
        // running window refresh the campaigns list.
        if (concurrentBeaconUpdate < new Date().getTime()) {
            // we have new data to be taken over
            concurrentBeaconUpdate = new Date().getTime() + 5 * 1000; // update interval is set to 5 seconds
            // Copies are taken so the caller's collection and the previous list are not shared
            // with later mutations.
            concurrentBeacons_old = new ArrayList<Beacon>(concurrentBeacons_new);
            concurrentBeacons_new = new ArrayList<Beacon>(collection);
        } else {
            concurrentBeacons_new.addAll(collection);
            updateCampaignsList();
        }
        concurrentBeacons.clear();
        concurrentBeacons.addAll(concurrentBeacons_new);
        concurrentBeacons.addAll(concurrentBeacons_old);
        new StringBuilder().append("setConcurrentBeacons: ").append(Arrays.toString(getConcurrentBeaconsString().toArray()));
    }

    /**
     * Counts beacons per region over a 5000 ms window so the reported total does not flip between
     * scans. When the window has expired, the previous window's total and regions are promoted
     * first, then the incoming region opens the new window. A region already recorded in the
     * window is counted once; with amount 0 it adds nothing and is not recorded, so a later
     * positive report for it still counts. Example: reports A=2, A=2, B=1 inside one window give
     * 3, which becomes currentAmountOfBeaconsInRange on the first call after the window ends.
     */
    public void setConcurrentRegionCount2(int amount, Region nearbyRegion) {
        new StringBuilder().append("set currentAmountOfBeacons: ").append(amount).append(", ").append(nearbyRegion.getUniqueId());
        // regAccumIntervalDue starts at 0, so the very first call always starts a window and
        // promotes 0 from the empty accumulator.
        if (regAccumIntervalDue < new Date().getTime()) {
            // refresh now, the time is over!
            this.currentAmountOfBeaconsInRange = tmp_currentAmountOfBeaconsInRange;
            // transfer tmp nearby regions to another list
            concurrentRegions.clear();
            concurrentRegions.addAll(tmp_concurrentRegions);
            // reset resources so that the cycle can start over!

            tmp_currentAmountOfBeaconsInRange = 0;
            // The new due time is now plus regCounterResetInterval, e.g. now + 5000 ms.
            regAccumIntervalDue = Calendar.getInstance().getTimeInMillis() + regCounterResetInterval;
            tmp_concurrentRegions.clear();

            // if the new incoming beacon does not exists as entry, add it
            if (!tmp_concurrentRegions.contains(nearbyRegion)) {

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

        new StringBuilder().append("set currentAmountOfBeacons: ").append(amount).append(", ").append(nearbyRegion.getUniqueId())
                .append(", res: ").append(currentAmountOfBeaconsInRange);
    }

    /**
     * A null bar removes the key synchronously. Otherwise the bar is stored as JSON
     * asynchronously.
     */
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

    public void setDepartureLocation(String loc) {
        // A null or empty string clears the location, and anything else is parsed by
        // locFromString.
        this.departureLocation = (loc == null || loc.equals("")) ? null : locFromString(loc);
    }

    public void setDestinationLocation(String loc) {
        this.destinationLocation = (loc == null || loc.equals("")) ? null : locFromString(loc);
    }

    public void setDishes(List<Dish> l) {
        this.dl = l;
    }

    public void setFeatureInstances(String featureInstancesString) {
        try {
            JSONArray featureInstances = new JSONArray(featureInstancesString);
            setFeatureInstances(featureInstances);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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

    /**
     * A null list replaces the field but leaves the last saved configs in prefs.
     */
    public void setHabitConfigs(List<HabitConfig> habitConfigs) {
        if (habitConfigs != null) {
            new StringBuilder().append("HABIT_CONFIG RESULT: ").append(habitConfigs);
            instance.getPrefs().edit().putString("habitConfig", getGson().toJson(habitConfigs)).apply();
        }

        this.habitConfig = habitConfigs;
    }

    public void setHomeLocation(String loc) {
        prefs.edit().putString("takemethere-HOME", loc).apply();
    }

    public void setInfotainment(Infotainment infotainment) {
        this.infotainment = infotainment;
    }

    /**
     * Keeps the first infotainment per group ref in input order. For example, group refs 1, 1, 2
     * keep the first and third items. result must not be null.
     */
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
        // commit writes synchronously, so the vouchers are on disk when this returns.
        getPrefs().edit().putString("loyalty_voucher_type", getGson().toJson(l)).commit();
    }

    public void setLoyaltyVouchers(List<LoyaltyVoucher> vouchers) {
        this.lvl = vouchers;
        getPrefs().edit().putString("loyalty_voucher", getGson().toJson(vouchers)).commit();
    }
}
