package com.siemens.sdk.flow.utils;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.telephony.TelephonyManager;
import com.google.android.gms.common.api.f;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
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
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.Entrance;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most list getters parse JSON from prefs through getGson and keep the result in a field, so pref
 * writes made after the first load are not seen while that field stays filled.
 */
public class Utils implements f.a, f.b {
    private static Utils u;
    static Map<Integer, Integer> icm;
    Location departureLocation;
    Location destinationLocation;
    List<Dish> dl;
    TrmExtParams extParameter;
    Invitation in;
    Location journeyDepartureLocation;
    List<Onboarding> ol;
    SharedPreferences prefs;
    Store s;
    BeaconActivityResult currentDepBar = null;
    BeaconActivityResult currentGuideBar = null;
    Infotainment infotainment = null;
    List<InfotainmentTypeIcon> itil = new ArrayList<>();
    public List<String> languages = new ArrayList<>();
    List<Geofence> geofences = new ArrayList<>();
    List<HabitConfig> habitConfig = new ArrayList<>();
    CarParkGateway gw = null;
    List<Integer> fibid = new ArrayList<>();
    List<Integer> loyil = new ArrayList<>();
    List<Invitation> inl = new ArrayList<>();
    /**
     * Z writes a numeric zone offset such as +0100; getGson() uses this pattern.
     */
    String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    Context ctx;

    public BeaconActivityResult getCurrentDepBar() {
        if (this.currentDepBar == null) {
            // An empty or missing stored value yields null and nothing is cached, so prefs are
            // read again next call. Once parsed, the result stays in currentDepBar and later pref
            // writes are not seen.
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

    public BeaconActivityResult getCurrentGuideBar() {
        if (this.currentGuideBar == null) {
            // Same rule as the departure bar: an empty value gives null, and a parsed one is
            // cached.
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

    public String getDeviceSerial() {
        String serial;
        // An empty serial is stored when the lookup fails, so the lookup runs again on every call
        // until a non-empty value is saved.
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

    public AlertDialog.Builder getDialogBuilder(String title, String text, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back and outside taps do not close the dialog; the OK button, which cancels it, is the
        // only way out.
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

    public String getElementTypeName(int elementTypeId) {
        for (InfotainmentType type : getFilterCategories()) {
            if (type.getElementTypeId() == elementTypeId) {
                return type.getTitle();
            }
        }
        // Unknown element types get the trans_con_filter_others label.
        return this.ctx.getResources().getString(R.string.trans_con_filter_others);
    }

    public Entrance getEntrance(int direction, int entranceNumber) {
        Entrance entrance = new Entrance();
        // Without a current gateway an empty Entrance comes back, not null. Null comes back only
        // when a gateway exists but no entrance with that number serves the direction.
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
        // Entrances keep the gateway's order; with no gateway the list is empty.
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

    public TrmExtParams getExternalSegmentParameter() {
        // This is built once from prefs and cached; later pref changes are not picked up while
        // extParameter is set.
        if (this.extParameter == null) {
            this.extParameter = new TrmExtParams();
            Map<String, ?> all = getPrefs().getAll();
            Map<String, String> parameters = new HashMap<>();
            for (String key : all.keySet()) {
                // Keys under "extseg_" are taken, except those under "extseg_t_". Every "extseg_"
                // in a key is removed, so "extseg_zone" becomes "zone". Values under these keys
                // must be strings or the cast throws.
                if (!key.startsWith("extseg_t_") && key.startsWith("extseg_")) {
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
            // This second pass adds default-language features only for refs not matched above.
            // Each ref so appears once, in the requested language where it exists, and
            // requested-language hits always come before fallbacks.
            if (!featureRefs.contains(feature.getFeatureRef()) && feature.getLanguage().equalsIgnoreCase(this.ctx.getResources().getString(R.string.setting_trm_default_language)) && feature.getFeatureType().intValue() == featureType) {
                features.add(feature);
            }
        }
        return features;
    }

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
        // Position "3-1" splits into 2 parts, so length is 3. "3-1-4" is kept, while "3-1" and
        // "3-1-4-2" are not.
        for (Feature feature : allFeatures) {
            StringBuilder itemLog = new StringBuilder();
            itemLog.append("getFeaturesByLang2.getFeatureRef: ");
            itemLog.append(feature.getFeatureRef());
            if (feature.getLanguage().equals(language) && feature.getFeaturePosition().startsWith(position) && feature.getFeaturePosition().split("-").length == length) {
                features.add(feature);
                featureRefs.add(Integer.valueOf(feature.getFeatureRef()));
            }
        }
        for (Feature feature : allFeatures) {
            StringBuilder defaultLog = new StringBuilder();
            defaultLog.append("getFeaturesByLang.getFeatureRef (add default language): ");
            defaultLog.append(feature.getFeatureRef());
            if (!featureRefs.contains(feature.getFeatureRef()) && feature.getLanguage().equalsIgnoreCase(this.ctx.getResources().getString(R.string.setting_trm_default_language)) && feature.getFeaturePosition().startsWith(position) && feature.getFeaturePosition().split("-").length == length) {
                features.add(feature);
            }
        }
        return features;
    }

    public List<FeatureInstance> getFeaturesByLang3(String language, String position) {
        StringBuilder sb = new StringBuilder();
        sb.append("getFeaturesByLang3: ");
        sb.append(language);
        sb.append(", ");
        sb.append(android.R.attr.type);
        List<FeatureInstance> allFeatureInstances = getAllFeatureInstances();
        List<FeatureInstance> instances = new ArrayList<>();
        List<Integer> featureRefs = new ArrayList<>();
        // This uses the same depth rule as getFeaturesByLang2: position "3-1" gives length 3, so
        // only three-part positions under it are kept.
        int length = position.split("-").length + 1;
        for (FeatureInstance instance : allFeatureInstances) {
            StringBuilder itemLog = new StringBuilder();
            itemLog.append("getFeaturesByLang3.getFeatureRef: ");
            itemLog.append(instance.getFeatureRef());
            if (instance.getLanguage().equals(language) && instance.getFeaturePosition().startsWith(position) && instance.getFeaturePosition().split("-").length == length) {
                instances.add(instance);
                featureRefs.add(Integer.valueOf(instance.getFeatureRef()));
            }
        }
        for (FeatureInstance instance : allFeatureInstances) {
            StringBuilder defaultLog = new StringBuilder();
            defaultLog.append("getFeaturesByLang3.getFeatureRef (add default language): ");
            defaultLog.append(instance.getFeatureRef());
            // Default-language instances are added only for refs with no match in the requested
            // language, after all requested-language matches.
            if (!featureRefs.contains(instance.getFeatureRef()) && instance.getLanguage().equalsIgnoreCase(this.ctx.getResources().getString(R.string.setting_trm_default_language)) && instance.getFeaturePosition().startsWith(position) && instance.getFeaturePosition().split("-").length == length) {
                instances.add(instance);
            }
        }
        return instances;
    }

    public FeedbackEvent getFeedback(Infotainment infotainment, int feedbackElementRef) {
        for (FeedbackEvent event : getFeedbackList()) {
            // Matching is on the infotainment's groupRef. The first match wins, and null comes
            // back when none matches.
            if (event.getInfotainmentRef() == infotainment.getGroupRef() && event.getFeedbackElementRef() == feedbackElementRef) {
                return event;
            }
        }
        return null;
    }

    public List<FeedbackEvent> getFeedbacks(Infotainment infotainment) {
        List<FeedbackEvent> events = new ArrayList<>();
        for (FeedbackEvent event : getFeedbackList()) {
            // Every event whose infotainmentRef equals the groupRef is collected, in list order;
            // the result is empty when none match.
            if (event.getInfotainmentRef() == infotainment.getGroupRef()) {
                events.add(event);
            }
        }
        return events;
    }

    public List<InfotainmentType> getFilterCategories() {
        return getFilterCategories(null);
    }

    public InfotainmentTypeIcon getFilterCategoryIcon(int id) {
        // The cache is reloaded from prefs whenever it is null or empty, so an empty stored list
        // is parsed again on each call.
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

    public int getFilterIcon(Infotainment infotainment) {
        int elementType = infotainment.getElementType();
        for (InfotainmentType type : getFilterCategories()) {
            if (type.getElementTypeId() == elementType) {
                return type.getIconRef();
            }
        }
        // 0 means no filter category has this element type.
        return 0;
    }

    public int getFilterRes(int category) {
        // Categories missing from icm fall back to the ic_map_poi_orange drawable.
        return icm.containsKey(Integer.valueOf(category)) ? icm.get(Integer.valueOf(category)).intValue() : R.drawable.ic_map_poi_orange;
    }

    public List<Banner> getFilteredBannersByScreen(String position) {
        StringBuilder sb = new StringBuilder();
        sb.append("getFilteredBannersByScreen for position: ");
        sb.append(position);
        // The return value is ignored; this call stays ahead of the fibid and loyil lookups below.
        getFilteredInfotainmentList("", true);
        List<Banner> banners = new ArrayList<>();
        for (Banner banner : getBanners()) {
            StringBuilder iterationLog = new StringBuilder();
            iterationLog.append("Iterating through banners, currently ");
            iterationLog.append(banner.getName());
            // The screen is a pipe-separated list matched element by element, so "home|map"
            // matches "map" but not "ma".
            if (Arrays.asList(banner.getScreen().split("\\|")).contains(position)) {
                StringBuilder positionLog = new StringBuilder();
                positionLog.append(banner.getName());
                positionLog.append(" is configured for this position, checking status.");
                int referenceType = banner.getReferenceType();
                int status = getStatus(banner.getId());
                // True unless status is 3; a banner with status 3 is never returned, whatever its
                // reference type.
                boolean bannerStatusIsNot3 = (status == 3) ^ true;
                boolean bannerReferenceTypeIs0 = referenceType == 0;
                boolean fibidContainsBanner = this.fibid.contains(banner.getInfotainmentRef());
                boolean bannerReferenceTypeIs1 = referenceType == 1;
                boolean loyilContainsBanner = this.loyil.contains(banner.getInfotainmentRef());
                boolean condition1 = bannerReferenceTypeIs0 && fibidContainsBanner;
                boolean condition2 = bannerReferenceTypeIs1 && loyilContainsBanner;
                // A banner passes only when reference type 0 has its infotainmentRef in fibid, or
                // type 1 has it in loyil. Any other reference type is always dropped.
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

    public List<Onboarding> getFilteredOnboarding() {
        // Reloaded while ol is null or empty, as with the other cached lists.
        if (this.ol == null || this.ol.size() < 1) {
            this.ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), new TypeToken<List<Onboarding>>() {
            }.getType());
        }
        List<Onboarding> onboardings = new ArrayList<>();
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

    public Geofence getGeofenceById(int id) {
        for (Geofence geofence : getGeofences()) {
            if (geofence.getId() == id) {
                return geofence;
            }
        }
        return null;
    }

    public List<Geofence> getGeofences() {
        // Reloaded while null or empty; an empty stored list is parsed on every call.
        if (this.geofences == null || this.geofences.size() < 1) {
            this.geofences = u.getGson().fromJson(prefs.getString("geofences", "[]"), new TypeToken<List<Geofence>>() {
            }.getType());
        }
        return this.geofences;
    }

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

    public List<HabitConfig> getHabitConfigs() {
        // Same reload rule as geofences: null or empty triggers a fresh parse.
        if (this.habitConfig == null || this.habitConfig.size() < 1) {
            this.habitConfig = u.getGson().fromJson(prefs.getString("habitConfig", "[]"), new TypeToken<List<HabitConfig>>() {
            }.getType());
        }
        return this.habitConfig;
    }

    public Location getHomeLocation() {
        String home = prefs.getString("takemethere-HOME", null);
        if (home == null) {
            return null;
        }
        Location location = new Location("gps");
        // Stored as "lat,lng": "48.1,11.5" gives latitude 48.1 and longitude 11.5. A value without
        // a comma throws.
        location.setLatitude(Double.parseDouble(home.split(",")[0]));
        location.setLongitude(Double.parseDouble(home.split(",")[1]));
        return location;
    }

    public List<Infotainment> getIlFromCl(List<Campaign> list) {
        List<Infotainment> infotainments = new ArrayList<>();
        List<Integer> groupRefs = new ArrayList<>();
        for (Campaign campaign : list) {
            for (Infotainment content : campaign.getCampaignContent()) {
                // Entries of infotainment type 2 are skipped. Only the first entry per groupRef is
                // kept across all campaigns, in campaign order.
                if (content.getInfotainmentType().intValue() != 2 && !groupRefs.contains(content.getGroupRef())) {
                    groupRefs.add(content.getGroupRef());
                    infotainments.add(content);
                }
            }
        }
        return infotainments;
    }

    public String getImagePath() {
        // The directory is not created here. getExternalFilesDir returns null when shared storage
        // is unavailable, and VoucherImages is then resolved against the working directory.
        return new File(this.ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "VoucherImages").getAbsolutePath();
    }

    public String getImei() {
        // getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException without
        // it.
        return ((TelephonyManager) this.ctx.getSystemService("phone")).getDeviceId();
    }

    public void getImpData(String data, String type) {
        // "car" goes to getCars and "bike" to getBikes; other types do nothing, and type must not
        // be null.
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

    public Infotainment getInfotainmentById(int groupRef) {
        for (Infotainment stored : getStoredInfotainments()) {
            // The first stored infotainment with this groupRef wins; null when none.
            if (stored.getGroupRef() == groupRef) {
                return stored;
            }
        }
        return null;
    }

    public Infotainment getInfotainmentByTitle(String title) {
        StringBuilder sb = new StringBuilder();
        sb.append("getInfotainmentByTitle: ");
        sb.append(title);
        new ArrayList<>();
        for (Infotainment stored : u.getStoredInfotainments()) {
            // Titles are compared exactly and case-sensitively, the first match wins, and stored
            // titles must not be null.
            if (stored.getTitle().equals(title)) {
                return stored;
            }
        }
        return null;
    }

    public int getIntValueFromSp(int i, String key) {
        // An empty key reads the "flipperIndex" entry.
        if (key.equals("")) {
            key = "flipperIndex";
        }
        return readIIMapFromPrefs(key).get(i).intValue();
    }

    public Invitation getInvitation() {
        return this.in;
    }

    public List<Invitation> getInvitations() {
        // Unlike the other cached lists, an empty inl is kept as is; prefs are read only while it
        // is null.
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
        // With labels "de==Hallo|en==Hello|Hi" and current language de, "Hallo" comes back at
        // once. For a language with no entry, the last default-language or untagged entry seen
        // wins, here "Hi". With neither, the result is empty.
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

    public String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        // The device language is used only if it is among the configured languages; otherwise the
        // default language resource is returned.
        if (!getLanguages().contains(language)) {
            return this.ctx.getResources().getString(R.string.setting_trm_default_language);
        }
        return language;
    }

    public List<String> getLanguages() {
        if (this.languages == null || this.languages.size() < 1) {
            // A missing key falls back to a JSON array holding just the default language, so the
            // list is empty only if "[]" was stored. Arrays.asList gives a fixed-size list, so
            // callers cannot add or remove entries.
            List<String> asList = Arrays.asList((String[]) u.getGson().fromJson(prefs.getString("languages", "[\"" + this.ctx.getResources().getString(R.string.setting_trm_default_language) + "\"]"), String[].class));
            this.languages = asList;
        }
        return this.languages;
    }

    public int[] getLastFlipperIndex() {
        int[] indices = new int[2];
        // Stored as two comma-separated ints; nothing stored gives {0, 0}.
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

    public Location getLastLocation() {
        // Same "lat,lng" format; with nothing stored, the default gives latitude 11.0 and
        // longitude 43.0.
        String stored = prefs.getString("lastLocation", "11.0,43.0");
        Location location = new Location("gps");
        location.setLatitude(Double.parseDouble(stored.split(",")[0]));
        location.setLongitude(Double.parseDouble(stored.split(",")[1]));
        return location;
    }

    public String getLastLocationStr() {
        return prefs.getString("lastLocation", "11.0,43.0");
    }

    public Location getLastStoredLocation(){
        // Falls back to "1.0,1.0", not the "11.0,43.0" default used by getLastLocation.
        return locFromString(getPrefs().getString("lastLocation", "1.0,1.0"));
    }

}
