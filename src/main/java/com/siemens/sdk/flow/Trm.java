/*
 * Serves as the one entry point of the library. init binds an Android context, sets up the shared
 * utilities, ads, Firebase and EventBus, and on its first call starts fetching remote content.
 * Content arrives through asynchronous HTTP handlers that parse JSON with Gson, write raw
 * responses to shared preferences and pass the parsed lists to the shared Utils object; many of
 * them then call updateConActivity, which counts down before posting an update event. EventBus
 * messages and a locale-change receiver trigger later refreshes. Nested config classes encode
 * screen options into a FeatureInstance, and startFeatureInstance decodes that back into Intent
 * extras to open the matching screen.
 */
package com.siemens.sdk.flow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.loyalty.domain.LoyaltyRedeemHelper;
import com.siemens.sdk.flow.loyalty.presentation.campaigns.LoyaltyCampaignsActivity;
import com.siemens.sdk.flow.loyalty.presentation.vouchers.LoyaltyVouchersActivity;
import com.siemens.sdk.flow.poi.presentation.PoiActivity;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.InboxHelper;
import com.siemens.sdk.flow.trm.LoyaltyHelper;
import com.siemens.sdk.flow.trm.OnboardingHelper;
import com.siemens.sdk.flow.trm.RssActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.Beacon;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.CacheController;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so all state lives in the one eagerly created instance that
 * getInstance returns; the annotation keeps code shrinking from removing or renaming the class.
 */
@Keep
public class Trm {
    public static final String STACKNAME_TEST = "trm_test";
    public static final String STACKNAME_LOY = "trm_loyalty";
    public static final String STACKNAME_CON = "trm_campaign";
    public static final boolean SETTING_USE_STATIC_URLS_PKG = true;
    private static final boolean SETTING_USE_STATIC_URLS = false;
    public static final String DATA_PROPERTY = "trmProperties";
    private static final String TAG = Trm.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance never returns null; it still has no context or
     * utils until init runs.
     */
    private static final Trm ourInstance = new Trm();
    /**
     * Holds the last map passed to the outer updateTakeMeThereLocations, which also forwards the
     * map to utils.
     */
    Map<String, String> takeMeThereLocations;
    /**
     * The helper fields stay null until their getters first create them; onAppClosed clears
     * campaignBannerHelper so the next request builds it again.
     */
    CampaignBannerHelper campaignBannerHelper;
    OnboardingHelper onboardingHelper;
    LoyaltyHelper loyaltyHelper;
    LoyaltyRedeemHelper loyaltyRedeemHelper;
    InboxHelper inboxHelper;
    /**
     * Assigned by init through Utils.getInstance().init(context) and cleared by onAppClosed. The
     * fetch methods dereference it directly, so they run only after init; several public setters
     * fall back to Utils.getInstance() when it is null.
     */
    Utils utils;
    /**
     * The context from the most recent init, used for requests, toasts, resource flags, helper
     * construction and the locale receiver registration.
     */
    Context ctx;
    /**
     * The default package callback, created once by getPackage() and reused on every later
     * refresh.
     */
    private Utils.RestCallback utilsCallback = null;
    /**
     * Guards the one-time work in init (content fetch, stored interactions, ticketing, locale
     * receiver); onAppClosed resets it so the next init repeats that work.
     */
    boolean alreadyInitialized=false;
    boolean alreadyDataUpdated=false;
    int appVersionCode = 1;
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    /**
     * Countdown read by updateConActivity: starting at 99, 99 calls only decrement it and the
     * 100th posts the update event and resets it to 99; a CONTENT_CACHE event lowers it to 9 so
     * the event comes sooner.
     */
    int conUpdate = 99;
    /**
     * The list parsed from the last beacon response, or loaded lazily from the "beacons"
     * preference by getMyBeaconList.
     */
    List<Beacon> beaconList;
    /**
     * Beacons keyed by utils.getStringFromMyBeacon; cleared and rebuilt by each initMyBeaconMap
     * call, so beacons missing from a new response drop out.
     */
    Map<String,Beacon> beaconMap = new HashMap<String,Beacon>();

    private Trm() {
    }

    /**
     * Starts a content refresh and returns at once: it records the CONTENT_CACHE run in Once and
     * the cache timer, then fires the package request and, separately, the user-filter request,
     * whose handlers finish on their own later. Any exception while starting is swallowed, so
     * callers get no signal of failure.
     */
    public void getBasicContent() {
        try {
            // Created before any URL is built, because every request below takes its base URL from
            // LibConst.getInstance().
            LibConst.createInstance(ctx);

            Once.initialise(ctx);
            // Once.markDone stores the current time for the CONTENT_CACHE tag, and the cache timer
            // is refreshed under the same tag, so later cache checks count from this refresh.
            Once.markDone("CONTENT_CACHE");
            CacheController.getInstance().updateCacheTimer("CONTENT_CACHE");

            Date start = new Date();
            //sync backend first
            if (utils.languages==null || utils.languages.size()==0) {
                //first get languages
                getPackage(new Utils.RestCallback() {
                    @Override
                    public void onSuccess() {
                        refreshPackage(Trm.this);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            } else {
                // Languages are already known, so one fetch with the shared default callback is
                // enough.
                getPackage();
            }

            // Runs on both branches, at the same time as the package request, so filter and
            // package results can arrive in either order.
            getMyFilters2();

        } catch (Exception ignored){}
    }


    /**
     * Fetches grouped, encoded campaigns for the current user and language from the content base
     * URL. For user "u1" and language "en" the path is
     * "/getCampaigns3?group=true&user=u1&lang=en&enc=true&apiKey=" followed by the feature API
     * key. Only a JSON array response is handled; setCampaigns merges it into the stored
     * campaigns.
     */
    private void getCampaigns() {
        try {
            String user = Utils.getInstance().getRandomUserId();
            String lang = utils.getLanguage();
            String METHOD_GET_CAMPAIGNS = "/getCampaigns3?group=true&user=" + user + "&lang=" + lang + "&enc=true" + "&apiKey=" + utils.getFeatureApiKey();
            String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_GET_CAMPAIGNS;
            AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // A null array would make setCampaigns return early anyway; returning here
                    // also skips the countdown step and the refiltering.
                    if (response == null) return;
                    setCampaigns(response);
                    updateConActivity();
                    // Runs after setCampaigns has replaced the campaigns and infotainments held by
                    // utils.
                    utils.getFilteredInfotainmentList();
                }

                // Both failure overloads are overridden, so the debug toast appears whether the
                // error body arrived as text or as parsed JSON; when isDEBUG is false the failure
                // passes silently.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try {
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getCampaigns3", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){}
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                    try {
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getCampaigns3", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){}
                }

            });
        } catch (Exception ignored){}
    }

    /**
     * Fetches geofences for the current user from the geofence base URL; an array response
     * replaces the geofences in utils through setGeofences, and failures only raise the debug
     * toast.
     */
    private void getGeofences() {
        String user = utils.getRandomUserId();
        String METHOD_GET_GEOFENCES = "/getGeofences2?apiKey=" + utils.getFeatureApiKey() + "&user=" + user;
        String GOOB = LibConst.getInstance().BASE_URL_GEO + METHOD_GET_GEOFENCES;
        AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                setGeofences(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getGeofences", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });
    }

    /**
     * Turns the array back into JSON text and reuses the String overload, which falls back to an
     * empty list on malformed input.
     */
    private void setGeofences(JSONArray response) {
        setGeofences(response.toString());
    }

    /**
     * Requests the onboarding entries for this application id; the array result replaces the
     * onboarding list held by utils.
     */
    private void getOnboarding() {
        String user = utils.getRandomUserId();
        String METHOD_GET_ONBOARDING = "/getOnboarding?apiKey=" + utils.getFeatureApiKey() + "&user=" + user+"&appId=" + utils.LibBuildConfig().getApplicationId();
        String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_GET_ONBOARDING;
        AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                setOnboarding(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getOnboarding", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });
    }

    /**
     * Same text round trip as for geofences; malformed JSON becomes an empty onboarding list.
     */
    private void setOnboarding(JSONArray response) {
        setOnboarding(response.toString());
    }

    /**
     * Fetches the property segment for this package and user, then hands the raw JSON text to the
     * String overload of utils.setProperties, rather than a parsed TrmProperty list as setProperty
     * does.
     */
    private void getMyPropertySegment() {
        String user = utils.getRandomUserId();
        String METHOD_GET_PROPERTY_SEGMENT = "/getMyPropertySegment?apiKey=" +utils.getFeatureApiKey()+"&package="+utils.LibBuildConfig().getApplicationId() + "&user=" + user;
        String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_GET_PROPERTY_SEGMENT;
        AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                utils.setProperties(response.toString());
                updateConActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyPropertySegment", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });

    }

    /**
     * Fetches banners for the current user; on an array response the banners are stored and one
     * countdown step is taken.
     */
    private void getBanners() {
        try {
            String METHOD_GET_BANNERS = "/getBanners?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId();
            String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_GET_BANNERS;
            AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // setBanners writes the raw JSON to preferences before it parses, so the
                    // stored copy is updated even if parsing then throws.
                    setBanners(response);
                    updateConActivity();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try {
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getBanners", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){}
                }
            });
        } catch (Exception ignored){}
    }

    /**
     * Requests the filter categories in the current language; unlike the other content calls it
     * sends the package name from the context as appId, not the application id from the build
     * config.
     */
    private void getFilterCategories() {
        try {
            String METHOD_GET_FILTER_CATEGORIES = "/getFilterCategories?apiKey=" + utils.getFeatureApiKey() + "&lang=" + utils.getLanguage() + "&appId=" + this.ctx.getPackageName() + "&user=" + utils.getRandomUserId();
            String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_GET_FILTER_CATEGORIES;
            AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // The apply wrapper reaches setFilterCategories, which sorts the parsed types
                    // before storing them.
                    applyFilterCategoriesArray(Trm.this, response);
                    updateConActivity();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try {
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getFilterCategories", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){}
                }
            });
        } catch (Exception ignored){}
    }

    /**
     * Fetches the user's filters through the query-string endpoint and reads them from the
     * "result" field of a JSON object response.
     */
    private void getMyFilters() {
        String user = utils.getRandomUserId();
        String METHOD_GET_MY_FILTERS = "/getMyFilters?apiKey=" + utils.getFeatureApiKey() + "&user=" + user;
        String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_GET_MY_FILTERS;
        AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String data = null;
                try {
                    // getString throws JSONException when "result" is absent; the catch turns that
                    // into an empty string, so utils still gets an update instead of keeping the
                    // old filters.
                    data = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    data="";
                }
                applyMyFilters(Trm.this, data);
                updateConActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyFilters", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });
    }

    /**
     * Path-style version of the filter request: with API key "k" and user "u" the path under
     * BASE_URL_MY is "/k/filter/u". Both getBasicContent and the SEGMENT_UPDATE event use it.
     */
    private void getMyFilters2() {
        String user = utils.getRandomUserId();
        String METHOD_GET_MY_FILTERS = "/"+utils.getFeatureApiKey()+"/filter"+"/" + user;
        String GOOB = LibConst.getInstance().BASE_URL_MY + METHOD_GET_MY_FILTERS;
        AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String data = null;
                try {
                    // As in getMyFilters, a missing "result" key becomes an empty filter string.
                    data = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    data="";
                }
                applyMyFilters(Trm.this, data);
                updateConActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyFilters", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });
    }

    /**
     * Returns the eager singleton; callers still need init before any content method can run.
     */
    public static Trm getInstance() {
        return ourInstance;
    }

    /**
     * Each call returns a new config with default values, bound to this Trm as an inner-class
     * instance.
     */
    public TicketingConfig getTicketingConfig() {
        return new TicketingConfig();
    }

    /**
     * Describes the ticketing screen: getFeatureInstance yields feature code 21, which
     * startFeatureInstance routes to TrmTicketing.showScreen. Only position and label reach the
     * instance, because the config string is left empty.
     */
    public class TicketingConfig implements FeatureConfig {
        String position = "0-9";
        String activityLabel = "Ticketing";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";
        public void setPosition(String position) {this.position = position;}
        public void setActivityLabel(String activityLabel) {this.activityLabel = activityLabel;}
        public void setActivityIsRoot(boolean activityIsRoot) {this.activityIsRoot = activityIsRoot;}
        public void setActivityPackageName(String activityPackageName) {this.activityPackageName = activityPackageName;}
        //constructor
        public TicketingConfig() {}
        /**
         * Builds a new FeatureInstance on every call, so changing the config later does not alter
         * instances already returned.
         */
        public FeatureInstance getFeatureInstance() {
            FeatureInstance fi = new FeatureInstance();
            fi.setFeatureCode(21);
            fi.setFeaturePosition(this.position);
            fi.setLabel(this.activityLabel);
            String featureConfig = "";
            fi.setFeatureConfig(featureConfig);
            return fi;
        }
    }

    /**
     * Returns a new LoyaltyConfig with defaults each time.
     */
    public LoyaltyConfig getLoyaltyConfig() {
        return new LoyaltyConfig();
    }

    /**
     * Keeps one FeatureInstance in a field and updates it on each getFeatureInstance call, so
     * repeated calls return the same object with position and label overwritten and an empty
     * config string.
     */
    public class LoyaltyConfig implements FeatureConfig {
        String position = "0-8";
        String activityLabel = "Loyalty";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";
        public void setPosition(String position) {this.position = position;}
        public void setActivityLabel(String activityLabel) {this.activityLabel = activityLabel;}
        public void setActivityIsRoot(boolean activityIsRoot) {this.activityIsRoot = activityIsRoot;}
        public void setActivityPackageName(String activityPackageName) {this.activityPackageName = activityPackageName;}
        FeatureInstance featureInstance = new FeatureInstance();
        //constructor
        public LoyaltyConfig() {}
        public FeatureInstance getFeatureInstance() {
            featureInstance.setFeaturePosition(this.position);
            featureInstance.setLabel(this.activityLabel);
            String featureConfig = ""; //no config
            featureInstance.setFeatureConfig(featureConfig);
            return featureInstance;
        }
    }

    /**
     * Returns a new RssConfig; rssUrl starts empty until setRssUrl is called.
     */
    public RssConfig getRssConfig() {
        return new RssConfig();
    }

    /**
     * getFeatureInstance emits feature code 18; startFeatureInstance opens that as the feed screen
     * and reads rssUrl, activityIsRoot and activityPackageName back out of the config string.
     */
    public class RssConfig implements FeatureConfig {
        // rss config values
        String rssUrl = "";
        //activity config values
        String position = "0-1";
        String activityLabel = "Rss";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";
        public void setRssUrl(String rssUrl) {this.rssUrl = rssUrl;}
        public void setPosition(String position) {this.position = position;}
        public void setActivityLabel(String activityLabel) {this.activityLabel = activityLabel;}
        public void setActivityIsRoot(boolean activityIsRoot) {this.activityIsRoot = activityIsRoot;}
        public void setActivityPackageName(String activityPackageName) {this.activityPackageName = activityPackageName;}
        //constructor
        public RssConfig() {}
        public FeatureInstance getFeatureInstance() {
            FeatureInstance fi = new FeatureInstance();
            fi.setFeatureCode(18);
            fi.setFeaturePosition(this.position);
            fi.setLabel(this.activityLabel);
            // Entries are "key==value" pairs joined by "|"; with rssUrl "feed" and other defaults
            // the string starts "rssUrl==feed|activityIsRoot==false|activityPackageName=="
            // followed by the package name field.
            String featureConfig = "rssUrl==" + rssUrl + "|activityIsRoot==" + activityIsRoot + "|activityPackageName==" + activityPackageName;
            fi.setFeatureConfig(featureConfig);
            return fi;
        }
    }

    /**
     * Returns a new InboxConfig with defaults; CampaignConfig is the deprecated subclass with its
     * own field copies.
     */
    public InboxConfig getInboxConfig() {
        return new InboxConfig();
    }

    /**
     * Shared contract of the config classes: startFeature calls getFeatureInstance and passes the
     * result on to startFeatureInstance.
     */
    public interface FeatureConfig {
        FeatureInstance getFeatureInstance();
    }

    /**
     * Options for the inbox screen. getFeatureInstance encodes them into the config string that
     * the code-1 branch of startFeatureInstance turns into Intent extras such as show_map and
     * filter_category. The FeatureInstance is held in a field and reused across calls.
     */
    public class InboxConfig implements FeatureConfig {
        // filter properties & default values
        int filterCategory = 1;
        boolean showMap = false;
        boolean showFilterSort = false;
        boolean showShowcases = false;
        boolean showNearby = false;

        //take me there
        Map<String,String> takeMeThereLocations;
        //activity config values
        String position = "0-1";
        String activityLabel = "Information";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";
        FeatureInstance featureInstance = new FeatureInstance();
        //constructor
        public InboxConfig() {}
        //get property setters
        public void setFilterCategory(int filterCategory) {this.filterCategory = filterCategory;}
        public void setShowMap(boolean showMap) {this.showMap = showMap;}
        public void setShowFilterSort(boolean showFilterSort) {this.showFilterSort = showFilterSort;}
        public void setShowShowcases(boolean showShowcases) {this.showShowcases = showShowcases;}
        public void setShowNearby(boolean showNearby) {this.showNearby = showNearby;}
        public void setPosition(String position) {this.position = position;}
        public void setActivityLabel(String activityLabel) {this.activityLabel = activityLabel;}
        public void setActivityIsRoot(boolean activityIsRoot) {this.activityIsRoot = activityIsRoot;}
        public void setActivityPackageName(String activityPackageName) {this.activityPackageName = activityPackageName;}
        // get feature instance from props
        public FeatureInstance getFeatureInstance() {
            featureInstance.setFeaturePosition(this.position);
            featureInstance.setLabel(this.activityLabel);
            // With all defaults the string is
            // "showMap==false|filterCategory==1|showFilterSort==false|showShowcases==false|showNearby==false|activityIsRoot==false|activityPackageName="
            // followed by the package name; startFeatureInstance reads each key back by name
            // through utils.getParameterFromConfig2.
            String featureConfig = "showMap==" + showMap + "|" + "filterCategory==" + filterCategory + "|" + "showFilterSort==" + showFilterSort + "|" +
                    "showShowcases==" + showShowcases + "|" + "showNearby==" + showNearby + "|" + "activityIsRoot==" + activityIsRoot + "|" + "activityPackageName==" + activityPackageName;
            featureInstance.setFeatureConfig(featureConfig);
            return featureInstance;
        }
        //take me there
        public void updateTakeMeThereLocations(Map<String,String> locationMap) {
            // Keeps the map on the config, then forwards it through the enclosing Trm's utils, so
            // init must have run first.
            this.takeMeThereLocations = locationMap;
            utils.updateTakeMeThereLocations(locationMap);
        }



    }

    /**
     * Simple Config for Inbox activity
     * @deprecated use InboxConfig instead
     */
    @Deprecated
    public class CampaignConfig extends InboxConfig {
        // filter properties & default values
        int filterCategory = 1;
        /**
         * These fields hide InboxConfig's fields of the same names; the setters and
         * getFeatureInstance below read and write only this class's copies.
         */
        boolean showMap = false;
        boolean showFilterSort = false;
        boolean showShowcases = false;
        boolean showNearby = false;
        //take me there
        Map<String,String> takeMeThereLocations;
        //activity config values
        String position = "0-1";
        String activityLabel = "Information";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";
        //constructor
        public CampaignConfig() {}
        //get property setters
        public void setFilterCategory(int filterCategory) {this.filterCategory = filterCategory;}
        public void setShowMap(boolean showMap) {this.showMap = showMap;}
        public void setShowFilterSort(boolean showFilterSort) {this.showFilterSort = showFilterSort;}
        public void setShowShowcases(boolean showShowcases) {this.showShowcases = showShowcases;}
        public void setShowNearby(boolean showNearby) {this.showNearby = showNearby;}
        public void setPosition(String position) {this.position = position;}
        public void setActivityLabel(String activityLabel) {this.activityLabel = activityLabel;}
        public void setActivityIsRoot(boolean activityIsRoot) {this.activityIsRoot = activityIsRoot;}
        public void setActivityPackageName(String activityPackageName) {this.activityPackageName = activityPackageName;}
        // get feature instance from props
        public FeatureInstance getFeatureInstance() {
            // Unlike InboxConfig, a new FeatureInstance is built on every call and given code 1,
            // the case startFeatureInstance opens as the campaign list or grid.
            FeatureInstance fi = new FeatureInstance();
            fi.setFeatureCode(1);
            fi.setFeaturePosition(this.position);
            fi.setLabel(this.activityLabel);
            String featureConfig = "showMap==" + showMap + "|" + "filterCategory==" + filterCategory + "|" + "showFilterSort==" + showFilterSort + "|" +
                    "showShowcases==" + showShowcases + "|" + "showNearby==" + showNearby + "|" + "activityIsRoot==" + activityIsRoot + "|" + "activityPackageName==" + activityPackageName;
            fi.setFeatureConfig(featureConfig);
            return fi;
        }
        //take me there
        public void updateTakeMeThereLocations(Map<String,String> locationMap) {
            // Writes this class's own takeMeThereLocations field and forwards the map to utils as
            // InboxConfig does.
            this.takeMeThereLocations = locationMap;
            utils.updateTakeMeThereLocations(locationMap);
        }
    }

    /**
     * Fetches every filter category icon for the current user; the array result replaces the icons
     * held by utils and takes one countdown step.
     */
    private void getAllFilterIcons() {
        String METHOD_GET_ALL_FILTER_ICONS = "/getAllFilterIcons?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId();
        String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_GET_ALL_FILTER_ICONS;

        AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                applyFilterCategoryIconsArray(Trm.this, response);
                updateConActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getFilterCategoryIcon", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });
    }

    /**
     * Fetches the package with the shared default callback. Whether the fetch succeeds or fails,
     * the callback turns off banner buffering and shows the banners buffered meanwhile,
     * re-creating utils first if onAppClosed has cleared it.
     */
    private void getPackage() {
        try {
            // Built on the first call only; it captures nothing specific to one request, so every
            // later refresh can reuse it.
            if (utilsCallback == null) {
                utilsCallback = new Utils.RestCallback() {
                    @Override
                    public void onSuccess() {
                        if (utils==null) {
                            utils = Utils.getInstance().init(ctx);
                        }
                        utils.shouldBufferBanners = false;
                        getCampaignBannerHelper().getBannersFromBuffer();
                    }

                    @Override
                    public void onFailed() {
                        // The failure path is wrapped separately, so an error while flushing
                        // banners after a failed fetch is swallowed here.
                        try {
                            if (utils==null) {
                                utils = Utils.getInstance().init(ctx);
                            }
                            utils.shouldBufferBanners = false;
                            getCampaignBannerHelper().getBannersFromBuffer();
                        } catch (Exception ignored){}
                    }
                };
            }
            getPackage(utilsCallback);
        } catch (Exception ignored){}
    }

    /**
     * Fetches the whole content package in one request. With API key "k" and language "de" the URL
     * is BASE_URL_PKG + "/k/de". Each section of the JSON object response is applied in turn, and
     * _callback, which may be null, hears the outcome.
     */
    private void getPackage(Utils.RestCallback _callback) {
        try {
            Utils.getInstance().getRandomUserId();
            String language = utils.getLanguage();
            String METHOD_GET_PACKAGE_STATIC = "/" + utils.getFeatureApiKey() + "/" + language;
            String GOOB = LibConst.getInstance().BASE_URL_PKG + METHOD_GET_PACKAGE_STATIC;
            AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // optString with "[]" as default makes an absent section parse as an empty
                    // list. Sections apply in the order written, so if one throws, the ones before
                    // it stay applied and the later ones are skipped.
                    try {
                        setCampaigns(response.optString("campaign", "[]"));
                        applyFilterCategories(Trm.this, response.optString("infotainmentType", "[]"));
                        applyFilterCategoryIcons(Trm.this, response.optString("infotainmentTypeIcon", "[]"));
                        // Onboarding is an object keyed by application id; only this app's entry
                        // is applied, and without that object the onboarding held by utils is left
                        // unchanged.
                        if (response.optJSONObject("onboarding")!=null)
                            applyOnboarding(Trm.this, response.optJSONObject("onboarding").optString(utils.LibBuildConfig().getApplicationId(), "[]"));
                        applyBanners(Trm.this, response.optString("banner", "[]"));
                        applyGeofences(Trm.this, response.optString("geofence", "[]"));
                        applyLanguages(Trm.this, response.optString("languages", "[]"));
                        applyProperty(Trm.this, response.optString("property", "[]"));
                        applyHabitConfig(Trm.this, response.optString("habitConfig", "[]"));
                        // Filtering runs only after campaigns, categories, icons and properties
                        // are all in place.
                        utils.getFilteredInfotainmentList();
                        updateConActivity();
                        utils.isCacheUpdate("CONTENT_CACHE", true);

                        // The callback runs only after every section is applied and the cache is
                        // marked. If any apply step throws, the catch below calls onFailed.
                        if (_callback != null) _callback.onSuccess();
                    } catch (Exception e){
                        e.fillInStackTrace();
                        if (_callback != null) _callback.onFailed();
                    }
                }

                // Text-body failure: optional debug toast, then the callback's onFailed, so the
                // default callback still flushes buffered banners.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try {
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getPackage", Toast.LENGTH_SHORT).show();
                        }
                        if (_callback != null) _callback.onFailed();

                    } catch (Exception e){}
                }

                // The JSON-body failure takes the same path, so the callback hears of every
                // failure whatever the response shape.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                    try {
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getPackage", Toast.LENGTH_SHORT).show();
                        }
                        if (_callback != null) _callback.onFailed();

                    } catch (Exception e){}
                }
            });
        } catch (Exception ignored){}
    }

    /**
     * Static entry used by the first-run callback in getBasicContent and by the locale receiver;
     * it always goes through the default callback.
     */
    public static void refreshPackage(Trm trm) {
        trm.getPackage();
    }

    /**
     * Downloads the user's stored feedback events at most once: as soon as a response has been
     * saved under "feedback_events", later calls return at once.
     */
    private void getStoredInteractions() {
        if (utils.getPrefs().contains("feedback_events")) return;

        String METHOD_GET_MY_FEEDBACK_EVENTS = "/getMyFeedbackEvents?apiKey=" +utils.getFeatureApiKey()+"&user=" + utils.getRandomUserId()+"&appId=" + utils.LibBuildConfig().getApplicationId();
        String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_GET_MY_FEEDBACK_EVENTS;
        AsyncHttp.getSpecialJson(ctx, GOOB, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<FeedbackEvent> feedbackEvents = new ArrayList<>();

                // The 'Z' in the pattern is quoted, so it is matched as a literal character and
                // the timestamps are read in the device's default time zone.
                feedbackEvents = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
                        .fromJson(response.toString(), new TypeToken<List<FeedbackEvent>>(){}.getType());
                // Saving the raw response is what the guard at the top checks on later calls.
                utils.getPrefs().edit().putString("feedback_events", response.toString()).apply();
                utils.initFeedbackEvents(feedbackEvents);
                updateConActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyFeedbackEvents", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });
    }

    /**
     * Replaces the campaigns held by utils. The response is parsed, filtered by the test-app
     * setting and saved to preferences, then merged with the stored campaigns. The infotainments
     * are rebuilt from the merged list. Empty or null text leaves everything unchanged.
     */
    public void setCampaigns(String campaignResponseString) {
        if (campaignResponseString == null || campaignResponseString.isEmpty()) return;

        List<Campaign> campaigns = new ArrayList<>();
        // Malformed JSON throws here and nothing is stored; in the package path that lands in its
        // catch and triggers onFailed.
        List<Campaign> responseCampaigns = utils.getGson().fromJson(campaignResponseString, new TypeToken<List<Campaign>>() {
        }.getType());

        // A campaign is kept when its testCampaign flag is false, or true while the boolean
        // resource setting_trm_is_test_app is true; a null flag drops it. In a non-test app, flags
        // {false, true, null} keep only the first.
        boolean isTestApp = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
        for (Campaign c : responseCampaigns) {
            if ( (c.getTestCampaign() != null && isTestApp && c.getTestCampaign()) ||
                    (c.getTestCampaign() != null && !c.getTestCampaign()) ) {
                campaigns.add(c);
            }
        }
        responseCampaigns = campaigns;


        // Only the filtered response is saved under "campaigns"; the merged list below reaches
        // utils and is not written here.
        String campaignString = utils.getGson().toJson(responseCampaigns);
        utils.getPrefs().edit().putString("campaigns", campaignString).apply();

        // Merge by id: stored campaigns whose id matches an incoming one are removed and the
        // incoming ones are appended. Stored ids {1, 2} with response ids {2, 3} give 1, the new
        // 2, then 3.
        List<Campaign> prevCampaigns = utils.getStoredCampaigns();
        List<Campaign> obsoleteCampaigns = new ArrayList<>();
        for(Campaign cNew : responseCampaigns) {
            for(Campaign cOld : prevCampaigns) {
                if (cNew.getId() == cOld.getId()) {
                    obsoleteCampaigns.add(cOld);
                }
            }
        }
        prevCampaigns.removeAll(obsoleteCampaigns);
        prevCampaigns.addAll(responseCampaigns);

        List<Infotainment> infotainments = new ArrayList<>();
        List<Infotainment> oldInfotainments = utils.getStoredInfotainments();
        // Infotainments are rebuilt from every merged campaign, kept and new; campaigns with null
        // or empty content add nothing.
        for(Campaign ctemp : prevCampaigns) {
            if (ctemp.getCampaignContent() != null && ctemp.getCampaignContent().size()>0) {
                for (Infotainment itemp : ctemp.getCampaignContent()) {
                    infotainments.add(itemp);
                }
            }
        }

        utils.setCampaigns(prevCampaigns);
        utils.setInfotainments(infotainments);
    }

    /**
     * Null-tolerant array entry point; the text overload does the parsing and filtering.
     */
    public void setCampaigns(JSONArray response) {
        if (response == null) return;
        setCampaigns(response.toString());
    }

    /**
     * Saves the banner JSON under "banners", parses it into Banner objects and hands them to
     * utils; a parse failure throws after the save.
     */
    private void setBanners(String bannersResponse) {
        String banners = bannersResponse.toString();
        if (banners != null) {
            utils.getPrefs().edit().putString("banners", banners).apply();
        }
        List<Banner> b1 = utils.getGson().fromJson(banners, new TypeToken<List<Banner>>() {
        }.getType());
        utils.setBanners(b1);
    }

    /**
     * Passes the array's JSON text to the String overload.
     */
    private void setBanners(JSONArray banners) {
        setBanners(banners.toString());
    }

    /**
     * Saves the category JSON, parses it into InfotainmentType objects, sorts them by their
     * natural order and stores the sorted list. Malformed input throws; there is no local
     * fallback, unlike the geofence setter.
     */
    private void setFilterCategories(final String filterCategoriesResponse) {

        String filterCategories = filterCategoriesResponse.toString();
        if (filterCategories != null) {
            utils.getPrefs().edit().putString("filterCategories", filterCategories).apply();
        }
        List<InfotainmentType> f1 = utils.getGson().fromJson(filterCategories, new TypeToken<List<InfotainmentType>>() {
        }.getType());
        // Sorting happens before the list reaches utils, so readers see the types already ordered.
        Collections.sort(f1);
        utils.setFilterCategories(f1);
    }


    private void setFilterCategories(JSONArray filterCategories) {
        setFilterCategories(filterCategories.toString());
    }

    /**
     * Saves the icon JSON under "filterCategoryIcons" and hands the parsed InfotainmentTypeIcon
     * list to utils.
     */
    private void setFilterCategoryIcons(String filterCategoryIconsResponse) {

        String filterCategoryIcons = filterCategoryIconsResponse.toString();
        if (filterCategoryIcons != null) {
            utils.getPrefs().edit().putString("filterCategoryIcons", filterCategoryIcons).apply();
        }
        List<InfotainmentTypeIcon> fi1 = utils.getGson().fromJson(filterCategoryIcons, new TypeToken<List<InfotainmentTypeIcon>>() {
        }.getType());
        utils.setFilterCategoryIcons(fi1);
    }

    private void setFilterCategoryIcons(JSONArray filterCategoryIcons) {
        setFilterCategoryIcons(filterCategoryIcons.toString());
    }

    /**
     * Malformed JSON gives an empty list instead of an exception, so a bad geofence section does
     * not interrupt the package sequence.
     */
    private void setGeofences (String geofenceResponse) {
        List<Geofence> geofences;
        try {
            geofences = utils.getGson().fromJson(geofenceResponse, new TypeToken<List<Geofence>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            geofences = new ArrayList<>();
        }
        utils.setGeofences(geofences);
    }


    /**
     * Parses before saving, then rebuilds beaconMap from the result; when parsing yields null,
     * initMyBeaconMap falls back to the preference just written.
     */
    private void setBeacons(String beaconResponse) {

        String beacons = beaconResponse.toString();
        beaconList = utils.getGson().fromJson(beacons, new TypeToken<List<Beacon>>() {
        }.getType());
        if (beacons != null) {
            utils.getPrefs().edit().putString("beacons", beacons).apply();
        }
        initMyBeaconMap(beaconList);
    }
    /**
     * Public entry point; any exception, including one from a null array, is swallowed and beacon
     * state stays as it was.
     */
    public void setBeacons(JSONArray beacons) {
        try {
            setBeacons(beacons.toString());
        } catch (Exception ignored){}
    }

    /**
     * Malformed input gives an empty onboarding list rather than an exception.
     */
    private void setOnboarding(String onboardingResponse) {
        List<Onboarding> tempList;
        try {
            tempList = utils.getGson().fromJson(onboardingResponse, new TypeToken<List<Onboarding>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            tempList = new ArrayList<>();
        }
        utils.setOnboarding(tempList);
    }
    /**
     * Parses TrmProperty entries; malformed JSON gives an empty list rather than an exception.
     */
    private void setProperty (String response) {
        List<TrmProperty> properties;
        try {
            properties = utils.getGson().fromJson(response, new TypeToken<List<TrmProperty>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            properties = new ArrayList<>();
        }
        utils.setProperties(properties);
    }
    /**
     * The static apply wrappers let callers holding a Trm reach the private setters; getPackage
     * and the request handlers use them with Trm.this.
     */
    public static void applyProperty (Trm trm, String response) {
        trm.setProperty(response);
    }

    /**
     * Triggered by the BEACONS_CACHE event. It uses AsyncHttp.getJson with a path that has no base
     * URL prefix, unlike the getSpecialJson calls, and an array result goes to setBeacons.
     */
    private void getBasicBeacons() {
        String ENDPOINT_BEACON = "/beacons?apiKey=" + utils.getFeatureApiKey();
        AsyncHttp.getJson(ctx, ENDPOINT_BEACON, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                setBeacons(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! beacons", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });
    }


    /**
     * Expects the onboarding JSON for one application id, already taken out of the package's keyed
     * object.
     */
    public static void applyOnboarding(Trm trm, String response) {
        trm.setOnboarding(response);

    }

    /**
     * Array form used by getOnboarding's handler.
     */
    public static void applyOnboardingArray(Trm trm, JSONArray response) {
        trm.setOnboarding(response);
    }


    /**
     * Text form used by getPackage for the "banner" section.
     */
    public static void applyBanners(Trm trm, String response) {
        trm.setBanners(response);
    }

    public static void applyBannersArray(Trm trm, JSONArray response) {
        trm.setBanners(response);
    }

    /**
     * Text form used by getPackage for the "infotainmentType" section.
     */
    public static void applyFilterCategories(Trm trm, String response) {
        trm.setFilterCategories(response);
    }

    public static void applyFilterCategoriesArray(Trm trm, JSONArray response) {
        trm.setFilterCategories(response);
    }


    /**
     * Text form used by getPackage for the "infotainmentTypeIcon" section.
     */
    public static void applyFilterCategoryIcons(Trm trm, String response) {
        trm.setFilterCategoryIcons(response);
    }

    public static void applyFilterCategoryIconsArray(Trm trm, JSONArray response) {
        trm.setFilterCategoryIcons(response);
    }

    /**
     * Text form used by getPackage for the "languages" section.
     */
    public static void applyLanguages(Trm trm, String response) {
        trm.setLanguages(response);

    }

    /**
     * Saves the raw list under "languages", then parses it as plain strings for utils; a parse
     * failure throws after the save.
     */
    private void setLanguages(String response) {
        String languages = response.toString();
        if (languages != null) {
            utils.getPrefs().edit().putString("languages", languages).apply();
        }
        List<String> l1 = utils.getGson().fromJson(languages, new TypeToken<List<String>>() {
        }.getType());
        utils.setLanguages(l1);
    }

    /**
     * Text form used by getPackage for the "geofence" section.
     */
    public static void applyGeofences(Trm trm, String response) {
        trm.setGeofences(response);

    }

    public static void applyGeofencesArray(Trm trm, JSONArray response) {
        trm.setGeofences(response);
    }

    /**
     * The filter text is passed on as it is, with no parsing in this class.
     */
    public static void applyMyFilters(Trm trm, String response) {
        trm.setMyFilters (response);
    }
    private void setMyFilters(String response) {
        utils.setMyFilters(response);
    }

    /**
     * Text form used by getPackage for the "habitConfig" section.
     */
    public static void applyHabitConfig(Trm trm, String response) {
        trm.setHabitConfig(response);
    }
    /**
     * Counts as one step of the countdown and does not force an immediate post.
     */
    public static void refreshConActivity(Trm trm) { trm.updateConActivity(); }
    private void setHabitConfig(JSONArray response) {
        setHabitConfig(response.toString());
    }
    /**
     * Malformed habit config JSON gives an empty list rather than an exception.
     */
    private void setHabitConfig(String response) {
        List<HabitConfig> tempList;
        try {
            tempList = utils.getGson().fromJson(response, new TypeToken<List<HabitConfig>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            tempList = new ArrayList<>();
        }
        utils.setHabitConfigs(tempList);
    }

    /**
     * Registers the ticketing user's email with the back end, either now if someone is logged in
     * or whenever the login state changes. Nothing happens when the ticketing resource flag is
     * off.
     */
    private void handleTicketInit() {
        if (ctx.getResources().getBoolean(R.bool.setting_trm_has_ticketing)==false) return;
        // The first call only probes whether ticketing works; if it throws, setup stops before any
        // listener is added.
        try { TrmTicketing.isUserLoggedIn(ctx); } catch (Exception e) { return;}

        if (TrmTicketing.isUserLoggedIn(ctx)) {
            // An authenticated user exists, register it at the back-end
            utils.registerEmail(TrmTicketing.getCurrentUser(ctx));
        } else {
            // Register event listener to get informed when a user logs in later
            TrmTicketing.addLoginEventListener(new TrmTicketingBridge.LoginEventListener() {
                @Override
                public void onUserLoggedIn() {
                    utils.registerEmail(TrmTicketing.getCurrentUser(ctx));
                }

                @Override
                public void onUserLoggedOut() {
                    utils.registerEmail(TrmTicketing.getCurrentUser(ctx));
                }
            });
        }
    }


    /**
     * Callback of the deprecated syncData.
     */
    public interface ITrmDataSyncListener {
        void onUpdated();
        void noUpdateNecessary();
    }

    /**
     * Returns a new deprecated CampaignConfig, whose getFeatureInstance sets code 1 itself.
     */
    @Deprecated
    public CampaignConfig getCampaignConfig() {
        return new CampaignConfig();
    }

    /**
     * Passes the activity as both context and activity, so no new-task flag is added.
     */
    public void startFeatureInstance(FeatureInstance featureInstance, Activity activity) {
        startFeatureInstance(featureInstance, activity, activity);
    }

    /**
     * Passes a null activity, so the screens get FLAG_ACTIVITY_NEW_TASK and are started from the
     * context.
     */
    public void startFeatureInstance(FeatureInstance featureInstance, Context context) {
        startFeatureInstance(featureInstance, context, null);
    }

    /**
     * Opens the screen for the feature code of featureInstance, copying options decoded from its
     * config string into Intent extras. Unknown codes do nothing, and every exception is
     * swallowed.
     */
    public void startFeatureInstance(FeatureInstance featureInstance, Context context, final Activity activity) {

        try {

            if (activity != null) {
                // Once an activity is given it replaces context, so the later context-based starts
                // use the activity as well.
                context = activity;
            }

            int featureCode = 1;

            // A null instance falls back to code 1 at position "0-1", the campaign screen.
            if (featureInstance != null) {
                featureCode = featureInstance.getFeatureCode();
            } else {
                // just use the default = Activity action from Firebase => also for old calls
                featureInstance = new FeatureInstance();
                featureInstance.setFeatureCode(1);
                featureInstance.setFeaturePosition("0-1");
            }
            String featurePosition = featureInstance.getFeaturePosition();


            switch (featureCode) {
                case 1:
                    Intent mainIntent = null;

                    // The first else pairs with the inner activity check and the following else-if
                    // with the grid setting, so each of the four combinations builds exactly one
                    // intent.
                    if (LibConst.SETTING_USE_CON_GRID)
                        if (activity != null) {
                            mainIntent = new Intent(activity, CampaignsGridActivity.class);
                        } else {
                            mainIntent = new Intent(context, CampaignsGridActivity.class);
                            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
                            // from a context that is not an Activity.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    else if (activity != null) {
                        mainIntent = new Intent(activity, CampaignsActivity.class);
                    } else {
                        mainIntent = new Intent(context, CampaignsActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    mainIntent.putExtra("category_filter", 0);
                    mainIntent.putExtra("feature_position", featurePosition);
                    mainIntent.putExtra("category_filters", "");
                    // Values are read by key from the "key==value|..." string built by the config
                    // classes; filterCategory stays a string extra.
                    mainIntent.putExtra("filter_category", utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "filterCategory"));
                    // Boolean.parseBoolean returns false for null or any text other than "true" in
                    // any case, so a missing key turns the option off.
                    mainIntent.putExtra("show_map", Boolean.parseBoolean(utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "showMap")));
                    mainIntent.putExtra("show_filter_sort", Boolean.parseBoolean(utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "showFilterSort")));
                    mainIntent.putExtra("show_showcases", Boolean.parseBoolean(utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "showShowcases")));
                    mainIntent.putExtra("show_nearby", Boolean.parseBoolean(utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "showNearby")));

                    mainIntent.putExtra("activity_name", featureInstance.getLabel());
                    mainIntent.putExtra("activity_is_root", Boolean.parseBoolean(utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "activityIsRoot")));
                    mainIntent.putExtra("activity_package_name", utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "activityPackageName"));

                    if (activity != null) {
                        activity.startActivity(mainIntent);
                    } else {
                        context.startActivity(mainIntent);
                    }
                    break;

                case 18:
                    // The feed screen gets its URL and navigation options from the config string
                    // written by RssConfig.
                    Intent rssIntent = new Intent(context, RssActivity.class);
                    rssIntent.putExtra("rss_url", utils.getParameterFromConfig2(featureInstance.getFeatureConfig(),"rssUrl"));
                    rssIntent.putExtra("feature_activity_name", featureInstance.getLabel());
                    rssIntent.putExtra("activity_is_root", Boolean.parseBoolean(utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "activityIsRoot")));
                    rssIntent.putExtra("activity_package_name", utils.getParameterFromConfig2(featureInstance.getFeatureConfig(), "activityPackageName"));
                    if (activity == null) rssIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(rssIntent);
                    break;

                case 20:
                    // With the loyalty resource flag off the method returns without starting
                    // anything.
                    if (context.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
                        Intent loyaltyIntent = new Intent(context, LoyaltyCampaignsActivity.class);
                        loyaltyIntent.putExtra("feature_activity_name", featureInstance.getLabel());
                        if (activity == null) loyaltyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(loyaltyIntent);
                    } else {
                        return;
                    }
                    break;

                case 21:
                    // The second argument is passed straight to the ticketing bridge.
                    TrmTicketing.showScreen(activity, 4);
                    break;

                case 22:
                    // The voucher and POI screens receive only the label as an extra.
                    Intent loyaltyVouchers = new Intent(context, LoyaltyVouchersActivity.class);
                    loyaltyVouchers.putExtra("feature_activity_name", featureInstance.getLabel());
                    if (activity == null) loyaltyVouchers.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loyaltyVouchers);
                    break;

                case 23:
                    Intent poiIntent = new Intent(context, PoiActivity.class);
                    poiIntent.putExtra("feature_activity_name", featureInstance.getLabel());
                    if (activity == null) poiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(poiIntent);
                    break;

                default:

                    break;
            }
        } catch (Exception ignored){}
    }

    /**
     * Activity form: the built instance is started with the activity as both context and activity.
     */
    public void startFeature(final FeatureConfig configParameters, Activity activity) {
        startFeatureInstance(configParameters.getFeatureInstance(), activity, activity);
    }
    /**
     * Context form: no activity, so the screens open in a new task.
     */
    public void startFeature(final FeatureConfig configParameters, Context context) {
        startFeatureInstance(configParameters.getFeatureInstance(), context, null);
    }

    private void getStops() {
    }

    /**
     * Only DATA_PROPERTY is recognised, returning the properties from Utils; any other key gives
     * null.
     */
    @Deprecated
    public Object getData(String key) {
        switch (key) {
            case DATA_PROPERTY: return Utils.getInstance().getProperties();
            default: return null;
        }
    }

    @Deprecated
    public boolean syncData(final ITrmDataSyncListener listener) {
        getBasicContent();
        listener.onUpdated();
        return true;
    }

    /**
     * Forwards the push message to the Firebase handler; its exceptions are swallowed.
     */
    public void onMessageReceived(Context context, RemoteMessage remoteMessage) {
        try {
            TrmFirebaseHandler.onMessageReceived(context, remoteMessage);
        } catch (Exception ignored){}

    }

    /**
     * Sends a new FCM token to the back end unless it equals the last token sent. The token is
     * saved only after a successful response, so a failed send is retried the next time the same
     * token comes in.
     */
    public void sendFcmUpdateToServer(String token) {
        try{
            // "empty" is the default when no token has been saved yet.
            if (Utils.getInstance().getPrefs().getString("old_fcm_token", "empty").equals(token)) return;
            String METHOD_UPDATE_FCM = "/updateDeviceFcm?apiKey=" +utils.getFeatureApiKey() + "&userToken=" + Utils.getInstance().getRandomUserId()+"&fcmToken="+token;
            String GOOB = LibConst.getInstance().BASE_URL_CON + METHOD_UPDATE_FCM;
            // The response handler binds to the current thread's Looper when it is created, so a
            // thread without one gets it here first.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            JsonHttpResponseHandler updateFcmHloder=new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Utils.getInstance().getPrefs().edit().putString("old_fcm_token",token).apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

            };

            // Callbacks run on the request's pool thread rather than through the Looper.
            updateFcmHloder.setUsePoolThread(true);
            AsyncHttp.getSpecialJson(ctx, GOOB, null,updateFcmHloder);

        } catch (Exception ignored){}


    }


    // EventBus subscriber for cache and update events
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Dispatches EventBus messages by text; unknown messages are ignored and exceptions are
        // swallowed.
        try {
            switch (event.getMessage()) {
                case "UPDATE_FCM":
                    // For this message the message type carries the token.
                    sendFcmUpdateToServer(event.getMessageType());
                    break;
                case "BEACONS_CACHE":
                    getBasicBeacons();
                    break;
                case "USER_CACHE":
                    utils.getSloUserFromRest();
                    break;
                case "SEGMENT_UPDATE":
                    getMyFilters2();
                    break;
                case "FEATURES_CACHE":
                    getBasicFeatures();
                    break;
                case "FNB_CACHE":
                    utils.updateStoreList(true);
                    break;
                case "LOYALTY_UPDATE":

                    // Accepted but no action is taken.
                    break;
                case "CONTENT_CACHE":
                    // There is no break, so CONTENT_CACHE lowers the countdown to 9 and then runs
                    // the same refresh as LOCALE_CHANGED; the 10th update step that follows posts
                    // the list event.
                    conUpdate=9;
                case "LOCALE_CHANGED":
                    //do update of package
                    getBasicContent();
                    break;
            }
        } catch (Exception ignored){}
    }

    /**
     * Fetches app features and feature instances in two separate requests that may finish in
     * either order; each response is passed to utils as a raw array.
     */
    private void getBasicFeatures() {
        LibConst.createInstance(ctx);

        String GET_FEATURES = "/getAppFeatures?apiKey=" + utils.getFeatureApiKey() + "&appId="+utils.LibBuildConfig().getApplicationId();
        AsyncHttp.getJson(ctx, GET_FEATURES, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                utils.setFeatures(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! features", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });

        String GET_FEATURE_INSTANCES = "/getAppFeatureInstances?apiKey=" + utils.getFeatureApiKey() + "&appId="+utils.LibBuildConfig().getApplicationId();
        AsyncHttp.getJson(ctx, GET_FEATURE_INSTANCES, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                utils.setFeatureInstances(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! feature instances", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });

    }

    /**
     * Older geofence request: fetches this user's geofences and parses them, with malformed JSON
     * giving an empty list, then stores them in utils.
     */
    private void getBasicLoyalty() {
        String GET_LOYALTY_FENCES = "/getGeofences?apiKey=" + utils.getFeatureApiKey()+"&user="+utils.getRandomUserId() ;
        String GOOB_GEOFENCES = LibConst.getInstance().BASE_URL_GEO +GET_LOYALTY_FENCES;
        AsyncHttp.getSpecialJson(ctx, GOOB_GEOFENCES, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {
                List<Geofence> geofences;
                try {
                    Type type = new TypeToken<List<Geofence>>() {
                    }.getType();
                    geofences = utils.getGson().fromJson(response.toString(), type);
                }catch (JsonSyntaxException e) {
                    geofences = new ArrayList<Geofence>();

                }
                utils.setGeofences(geofences);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getGeofences", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){}
            }
        });
    }



    /**
     * Simple build-config holder with public fields. DEBUG defaults to true, and the request
     * failure handlers show their toasts when it is true.
     */
    public static class MyLibBuildConfig implements LibBuildConfig {
        public boolean DEBUG = true;
        public  String APPLICATION_ID = "";
        public  String BUILD_TYPE = "";
        public  String FLAVOR = "";
        public  int VERSION_CODE = 1;
        public  String VERSION_NAME = "1.0";

        @Override
        public boolean isDEBUG() {
            return DEBUG;
        }

        @Override
        public String getApplicationId() {
            return APPLICATION_ID;
        }

        @Override
        public String getBuildType() {
            return BUILD_TYPE;
        }

        @Override
        public String getFLAVOR() {
            return FLAVOR;
        }

        @Override
        public int getVersionCode() {
            return VERSION_CODE;
        }

        @Override
        public String getVersionName() {
            return VERSION_NAME;
        }
    }

    /**
     * Supplies the application id used in several request URLs and the debug flag that enables the
     * failure toasts.
     */
    public interface LibBuildConfig {
        public boolean isDEBUG();
        public String getApplicationId();
        public String getBuildType();
        public String getFLAVOR();
        public int getVersionCode();

        public String getVersionName();
    }



    /**
     * Rebuilds beaconMap from the given list, or from getMyBeaconList when the list is null;
     * beacons with the same key keep the last one.
     */
    private void initMyBeaconMap(List<Beacon> myBL) {
        if (myBL==null) {
            myBL = getMyBeaconList();
        }

        beaconMap.clear();
        for (Beacon b : myBL) {
            beaconMap.put(utils.getStringFromMyBeacon(b),b);
        }
    }
    /**
     * Loads beaconList from preferences only while it is null; corrupt saved JSON is deleted and
     * replaced by an empty list.
     */
    private List<Beacon> getMyBeaconList() {
        if (beaconList == null) {
            try {
                beaconList = utils.getGson().fromJson(utils.getPrefs().getString("beacons", "[]"), new TypeToken<List<Beacon>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                utils.getPrefs().edit().remove("beacons").apply();
                beaconList = new ArrayList<Beacon>();
            }
        }
        return beaconList;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Stores the activity as ctx before delegating, so ctx is set even if setup then throws.
     */
    public Trm init(Activity activity) {
        try {
            this.ctx = activity;
            return init((Context) activity);
        } catch (Exception e) {
            return ourInstance;
        }
    }

    /**
     * Binds the context and sets up shared services on every call; the content fetch, stored
     * interactions, ticketing setup and locale receiver run only on the first call, or the first
     * after onAppClosed. It always returns the singleton, even when setup throws.
     */
    public Trm init(Context context) {
        try {
            this.ctx = context;
            utils = Utils.getInstance().init(context);

            // Once is initialised with the application context, so keeping it does not hold on to
            // an activity.
            Once.initialise(context.getApplicationContext());

            // Ads are initialised only on the first init, and only when the resource flag allows
            // it.
            if (!alreadyInitialized && context.getResources().getBoolean(R.bool.setting_trm_use_ad_mob)) {
                MobileAds.initialize(context);
            }

            LibConst.createInstance(context);

            com.google.firebase.FirebaseApp.initializeApp(context);

            // The isRegistered check is needed because EventBus throws when the same subscriber
            // registers twice, and init may run many times.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            if (!alreadyInitialized) {
                getBasicContent();
                getStops();
                getStoredInteractions();
                handleTicketInit();
                alreadyInitialized = true;

                // The receiver is created at most once; it stays registered after onAppClosed, so
                // a later init does not register a second one.
                if (mLangReceiver == null) {
                    mLangReceiver = setupLangReceiver();
                }
            }

            // Asks Firebase for the current token; the returned task is not observed here.
            FirebaseMessaging.getInstance().getToken();
            return ourInstance;
        } catch (Exception ignored){
            return ourInstance;
        }
    }

    /**
     * Throttles list updates: each call lowers the countdown, and only a call that finds it below
     * 1 posts "updateConList" and resets it to 99.
     */
    private void updateConActivity() {
        if (conUpdate<1) {
            EventBus.getDefault().post(new MessageEvent("updateConList"));
            conUpdate=99;
        } else {
            conUpdate--;
        }
    }

    private BroadcastReceiver mLangReceiver = null;

    /**
     * Creates and registers the locale receiver once and returns the same instance afterwards; ctx
     * must be set, since its application context does the registering.
     */
    public BroadcastReceiver setupLangReceiver() {

        if (mLangReceiver==null) {
            mLangReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // The receiver may fire after onAppClosed or before init, so it binds the
                    // delivering context first, then refetches the package in the new locale.
                    if (ctx == null) init(context);

                    refreshPackage(Trm.this);
                }
            };

            IntentFilter langFilter = new IntentFilter(
                    Intent.ACTION_LOCALE_CHANGED);
            // Registered on the application context of ctx, the context held at the first init.
            // Later calls see mLangReceiver non-null and do not register again.
            ctx.getApplicationContext().registerReceiver(mLangReceiver, langFilter);
        }
        return mLangReceiver;
    }

    /**
     * Clears the init guard, utils and the banner helper so the next init starts fresh; EventBus
     * registration and the locale receiver stay in place.
     */
    public void onAppClosed(Context context) {
        try {
            alreadyInitialized = false;
            utils = null;
            campaignBannerHelper = null;

        } catch (Exception e){}
    }

    public void setTrackingBridge(TrmTrackingBridge bridge) {
        Utils.getInstance().setTrackingBridge(bridge);
    }

    /**
     * Works before init by falling back to Utils.getInstance() without a context.
     */
    public void setExternalId(String type, String id) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        // Each type is stored under "extidtype_" + type.
        utils.getPrefs().edit().putString("extidtype_"+type, id).apply();
    }

    /**
     * Returns "" when no id has been stored for the type.
     */
    public String getExternalId(String type) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        return utils.getPrefs().getString("extidtype_"+type, "");
    }

    /**
     * Chooses which preference prefix and in-memory map setExternalSegmentParameter writes.
     */
    public enum PersistenceMode {
        TEMPORARY,

        PERSISTENT
    }

    /**
     * @deprecated
     * use {@link #setExternalSegmentParameter(String, String, PersistenceMode)} instead.
     */
    @Deprecated
    public void setExternalSegmentParameter(String key, String value) {
        // Changes only the stored preferences, not the in-memory parameter maps; a null value
        // deletes both the temporary and the persistent key.
        if (utils == null) {
            utils = Utils.getInstance();
        }
        if (value == null) {
            utils.getPrefs().edit().remove("extseg_t_"+key).apply();
            utils.getPrefs().edit().remove("extseg_"+key).apply();
        } else {
            utils.getPrefs().edit().putString("extseg_" + key, value).apply();
        }
    }

    /**
     * Sets an external segmentation parameter.
     * @param key - Mandatory specifies the parameter key
     * @param value - Optional specifies the parameter value, null deletes the parameter
     * @param _persistenceMode - Must be either TEMPORARY or PERSISTENT
     */
    public void setExternalSegmentParameter(String key, String value, PersistenceMode _persistenceMode) {
        // Keeps preferences and the in-memory maps in step: TEMPORARY uses the "extseg_t_" prefix
        // and the temporary map, PERSISTENT the "extseg_" prefix and the persistent map. Key
        // "zone" with value "A" and TEMPORARY stores "extseg_t_zone" = "A" and puts zone to A.
        if (utils == null) {
            utils = Utils.getInstance();
        }
        // delete a previously set parameter
        if (value == null) {
            // delete any temporary values first
            utils.getPrefs().edit().remove("extseg_t_"+key).apply();
            // The in-memory entries are removed as well as the stored ones, so the deletion takes
            // effect without a reload.
            if (utils.getExternalSegmentParameter().getExternalTemporaryParameters().containsKey(key)) {
                utils.getExternalSegmentParameter().getExternalTemporaryParameters().remove(key);
            }

            // delete persistent values.
            utils.getPrefs().edit().remove("extseg_"+key).apply();
            if (utils.getExternalSegmentParameter().getExternalPersistentParameters().containsKey(key)) {
                utils.getExternalSegmentParameter().getExternalPersistentParameters().remove(key);
            }

            // nothing more to do
            return;
        }

        // value is not null and persistence mode is temporary
        if (_persistenceMode.equals(PersistenceMode.TEMPORARY)) {
            // write temporary value to shared preferences
            utils.getPrefs().edit().putString("extseg_t_"+key, value).apply();
            // set temporary value to map
            utils.getExternalSegmentParameter().getExternalTemporaryParameters().put(key, value);
        }

        // value is not null and persistence mode is persistent
        else if (_persistenceMode.equals(PersistenceMode.PERSISTENT)) {
            // write persistent value to shared preferences
            utils.getPrefs().edit().putString("extseg_"+key, value).apply();
            // set persistent value to map
            utils.getExternalSegmentParameter().getExternalPersistentParameters().put(key, value);
        }
    }

    /**
     * Falls back to Utils.getInstance() when utils is null and returns its external parameter
     * object.
     */
    public TrmExtParams getExtParams () {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        return utils.getExternalSegmentParameter();
    }

    /**
     * Replaces the temporary parameters through utils; works before init via the same fallback.
     */
    public void setTemporaryExternalSegmentParameter (TrmExtParams representative) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        utils.setTemporaryExternalSegmentParameter (representative);
    }

    /**
     * Keeps the map here and forwards it to utils; any exception is swallowed.
     */
    public void updateTakeMeThereLocations(Map<String,String> locationMap) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        try {
            this.takeMeThereLocations = locationMap;
            utils.updateTakeMeThereLocations(locationMap);
        } catch (Exception ignored){}
    }

    /**
     * The loyalty, onboarding and inbox helpers are created on first use and then reused.
     */
    public LoyaltyHelper getLoyaltyHelper() {
        if (loyaltyHelper==null) {
            loyaltyHelper = new LoyaltyHelper();
        }
        return loyaltyHelper;
    }

    /**
     * Takes ctx when first created, so a request before init builds it with a null context.
     */
    public LoyaltyRedeemHelper getLoyaltyRedeemHelper() {
        if (loyaltyRedeemHelper==null) {
            loyaltyRedeemHelper = new LoyaltyRedeemHelper(ctx);
        }
        return loyaltyRedeemHelper;
    }

    public OnboardingHelper getOnboardingHelper() {
        if (onboardingHelper==null) {
            onboardingHelper = new OnboardingHelper();
        }
        return onboardingHelper;
    }

    public InboxHelper getInboxHelper() {
        if (inboxHelper==null) {
            inboxHelper = new InboxHelper();
        }
        return inboxHelper;
    }

    /**
     * Bound to ctx when created; onAppClosed drops it, so the next request builds it with the
     * current context.
     */
    public CampaignBannerHelper getCampaignBannerHelper() {
        if (campaignBannerHelper==null) {
            campaignBannerHelper = new CampaignBannerHelper(ctx);
        }
        return campaignBannerHelper;
    }

    /**
     * Works before init through the Utils.getInstance() fallback.
     */
    public void setTicketingBridge(TrmTicketingBridge bridge) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        utils.setTicketingBridge(bridge);

    }

    /**
     * Unlike the other setters, it initialises Utils with the given context when utils is null.
     */
    public void setTrackEventsEnabled(boolean _val, Context _context) {
        if (utils == null) {
            utils =  Utils.getInstance().init(_context);
        }
        utils.setTrackEventsEnabled(_val);
    }

}
