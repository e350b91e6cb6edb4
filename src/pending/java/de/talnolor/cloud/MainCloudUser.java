/*
 * Holds the cloud user's state as a process-wide singleton. The constructor registers itself as
 * the instance, login results arrive through parseRights and parseLoginValidity, and the getRight*
 * accessors answer feature and product checks from the rights table that parseRights fills. Rights
 * are stored as raw strings keyed by server names, matched by suffix or exact name.
 * getRightBoolean turns them into decisions that also depend on whether configuration forces cloud
 * login and whether the user is logged in. Login, logout and validity parsing are handed to a
 * CloudLoginHandler, and product icons are downloaded once per URL and cached in secure storage.
 */
package de.talnolor.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.AbstractLoginResultData;
import de.talnolor.cloud.profile.CloudUserRight;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.storage.SecureMapStorage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talnolor user
 */
public class MainCloudUser  {

    /**
     * Set by the constructor, so getInstance returns null until an object has been constructed,
     * and the most recently constructed object replaces any earlier one.
     */
    private static MainCloudUser instance;
    /**
     * Read once from configuration at construction. When false, every boolean right check returns
     * true and checkTalnolorCloudUserValid marks the user as logged in without asking the handler.
     */
    private boolean loginForced;
    private String pushUserId;

    /**
     * Volatile so a login change made on one thread is seen by readers on other threads; it stays
     * false until setIsLoggedIn or checkTalnolorCloudUserValid sets it.
     */
    private volatile boolean loggedIn = false;

    protected Context context;
    private CloudLoginHandler loginHandler;


    /**
     * Decoded icon bitmap; it stays null when no icon URL is set or when the download or the
     * decoding fails.
     */
    private Bitmap productPics;

    /**
     * Maps each known right to its raw string value from the login data; clear empties it and
     * parseRights refills it. Hashtable synchronizes each single get and put call.
     */
    private Hashtable<CloudUserRight, String> rights = new Hashtable<>();

    private volatile String allowedProductString;
    /**
     * -1 marks the bits as not set; clear restores this value.
     */
    private volatile long allowedProductBits = -1;

    /**
     * Millisecond time at which the last update check started; zero means no check has run yet.
     */
    private volatile long lastUpdateCheckTime;


    protected MainCloudUser(Context context)
    {
        instance = this;
        this.context = context;
        loginForced = MainConfig.getInstance().getBool("FORCE_CLOUD_LOGIN", false);
    }


    public static MainCloudUser getInstance() {
        return instance;
    }

    /**
     * Must be set before checkTalnolorCloudUserValid, logout or either parseLoginValidity can
     * delegate; until then those calls do nothing beyond local state changes.
     */
    public void setLoginHandler(CloudLoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    /**
     * return the value of the right with the given id.
     *
     * @param right the right which should be returned
     *
     * @return the value of the right or null if it is not present
     */
    protected String getRight (CloudUserRight right){
        // Null when parseRights never stored this right, including after clear.
        return rights.get(right);
    }
    /**
     * return the value of the right as a string or "" if it´s a null value or undefined;
     *
     * @param right        the right to check
     * @param defaultValue not used, "" is returned if the right is not present or not loaded yet
     *
     * @return the right value
     */
    protected String getRightString (CloudUserRight right, String defaultValue){
        String res = getRight(right);
        if (res == null) return "";
        return res;
    }

    /**
     * return the value of the right as a boolean value
     *
     * @param right        the right to check
     * @param defaultValue the default value to return if the right is not present or not loaded yet
     *
     * @return the right value
     */
    protected boolean getRightBoolean (CloudUserRight right, boolean defaultValue){
        String value = getRight(right);
        // The order matters: without forced login the stored value is ignored entirely, and with
        // forced login a logged-out user is denied even if an old right is still stored. Example:
        // forced login, logged in, value "yes" returns false, because only the exact lowercase
        // string "true" grants the right.
        if (!loginForced) { // DON´T CHECK RIGHTS
            return true;
        } else if (loginForced && !isLoggedIn()) { // USER NOT LOGGED IN
            return false;
        } else if (value == null) // RIGHT WAS NEVER PARSED
        {
            // Reached only with forced login and a logged-in user, so the defaults passed by the
            // accessors below apply only in that state.
            return defaultValue;
        } else { // RIGHT WAS PARSED
            if (value.equals("true"))
                return true;
            else
                return false;
        }
    }


    /**
     * Resets only the parsed rights and product data; login state, push user id and the icon
     * bitmap are kept.
     */
    public void clear() {
        rights.clear();
        allowedProductString = null;
        allowedProductBits = -1;
    }


    /**
     * check for updates if there was no update check within the last minute
     */
    protected void checkForUpdates() {

        long now = System.currentTimeMillis();

        // Only a call that runs the check stores the current time below, so the check runs at
        // most once per minute. A value of zero or
        // less means no check has happened yet.
        if (lastUpdateCheckTime <= 0 || (now - lastUpdateCheckTime) >= (60 * 1000))
        {
            // Stored before the activity is started, so a failed start still counts as a check and
            // is not retried within the same minute.
            lastUpdateCheckTime = now;
            try {
                Intent i = new Intent();
                String packageName = context.getPackageName();
                i.putExtra("package", packageName);
                i.putExtra("version", String.valueOf(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionCode));
                i.putExtra("ask", true);
                i.setAction(Intent.ACTION_VIEW);
                // The intent names the updater activity by explicit class inside this app's own
                // package; a failing package lookup or activity start is swallowed.
                i.setClassName(packageName, "de.talnolor.updater.UpdateActivity");
                context.startActivity(i);
            } catch (Exception e) {
                //
            }
        }
    }

    /**
     * generate bitmap from byte array
     * @param bits the encoded image data
     * @return the bitmap or null if it could not be decoded
     */
    protected Bitmap generateBitmap(byte[] bits) {
        Bitmap bitmap = null;
        try {
            InputStream is = new ByteArrayInputStream(bits);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The data is treated as drawn for 320 dpi and scaled to the screen density, so on a
            // 480 dpi screen a 100 pixel wide image decodes to 150 pixels.
            opt.inDensity = 320;
            opt.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            opt.inScaled = true;
            // decodeStream returns null for data it cannot decode, and the catch turns exceptions
            // such as a null array into a null result too.
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        }
        catch (Exception e) {
            //
        }
        return bitmap;
    }

    /**
     * download product icons from cloud
     */
    protected void downloadProductIconsFromCloud() {
        String url = getRightProductIconsURL();
        // This storage keeps the last successfully downloaded URL and its bytes, so an unchanged
        // URL is served from the cache without network access.
        SecureMapStorage storage = SecureMapStorage.getSecureMapStorage("cloudproducticons");
        String oldUrl = storage.get("url");
        if (url != null && url.length() > 0) {
            // Cleared before choosing a source, so a failed download or decode leaves null rather
            // than the previous bitmap.
            productPics = null;
            if (!url.equals(oldUrl)) {
                try {
                    byte[] bits = NetworkSessionFactory.createNetworkSession(context).downloadByteArray(url, null, TalnolorDataTypes.HttpMethod.GET);
                    if (bits != null && bits.length > 0) {
                        productPics = generateBitmap(bits);
                        // URL and bytes are written only after a non-empty download, so a failed
                        // download keeps the old cache and the new URL is tried again on the next
                        // call.
                        storage.put("url",url);
                        storage.putBytes("bytes",bits);
                    }
                } catch (InternetException e) {
                    //
                }
            }
            else
            {
                // Same URL as last time: the cached bytes are decoded, and an empty cache simply
                // leaves the bitmap null.
                byte[] bits = storage.getBytes("bytes");
                if (bits != null && bits.length > 0) {
                    productPics = generateBitmap(bits);
                }

            }
        }
    }

    /**
     * prüft ob der TalnolorCloud-Nutzer gültig ist,
     * wenn nach erfolgreicher Prüfung login == true ist
     */
    public void checkTalnolorCloudUserValid() {
        // wenn force_cloud_login=true dann NICHT hier einloggen !!!
        // auf keinen fall!
        if ( MainConfig.getInstance().getString("URL_CLOUD_HOST")!=null && MainConfig.getInstance().getString("URL_CLOUD_HOST").length() > 0 &&
                loginForced) {
            // With a cloud host configured and forced login, validity is left to the login handler
            // and loggedIn is not changed here; without a handler nothing happens. In every other
            // case the user counts as logged in at once.
            if (loginHandler != null) {
                loginHandler.handle();
            }
        }
        else {
            setIsLoggedIn(true);
        }
    }

    /**
     * parsing the login validity info of the cloud json login data
     *  <br><pre>
     *  {@code
     *      {
     *          "trialDurationDays":10,
     *          "loginValid":true,"timeUntilExpiration":9,
     *          "expirationDateTimestamp":1316075497236,
     *          "expirationDate":"16.09.2011 11:11:37"
     *      }
     *  }
     * </pre>
     *
     * @param json the json data
     */
    @Deprecated
    public void parseLoginValidity(JSONObject json) {
        // No effect when no login handler has been set.
        if (loginHandler != null) {
            loginHandler.parseLoginValidity(json);
        }
    }

    /**
     * parsing the login validity info of the cloud json login data
     *
     *
     * @param data {@link AbstractLoginResultData} object
     */
    public void parseLoginValidity(AbstractLoginResultData data) {
        if (loginHandler != null) {
            loginHandler.parseLoginValidity(data);
        }
    }


    /**
     * parse rights of the cloud json login data
     *
     * @param json the json data with organisation, organisationId and rights
     * @throws JSONException
     */
    @Deprecated
    public void parseRights(JSONObject json) throws JSONException {
        // Missing organisation fields become empty strings, and a missing rights object is passed
        // on as null, which leaves only the two organisation entries in the table.
        String organisation = json.optString("organisation", "");
        String organisationID  = json.optString("organisationId", "");
        JSONObject rightsObj = json.optJSONObject("rights");

        parseRights(organisation, organisationID, rightsObj);
    }

    /**
     * parse rights of the cloud json login data
     *
     * @param organisation the organisation name
     * @param organisationID  the organisation id
     * @param rightsObj the json data with the rights
     */
    public void parseRights(@NonNull String organisation,@NonNull String organisationID, JSONObject rightsObj) throws JSONException
    {
        // Clearing first keeps rights from a previous login from surviving; it also resets the
        // allowed product string and bits.
        clear();

        // parsing organisation
        rights.put(CloudUserRight.ORGANISATION,organisation);

        // parsing organisation id
        rights.put(CloudUserRight.ORGANISATION_ID,organisationID);

        // rights
        if (rightsObj != null) {
            // Each key is matched by suffix, so any prefix before the dotted path is accepted:
            // "abc.features.timeout" maps to FEATURES_TIMEOUT. The four config keys must match
            // exactly, unmatched keys are ignored, and if two keys map to the same right the later
            // one in iteration order wins.
            JSONArray rightNames = rightsObj.names();
            if (rightNames != null) {
                for (int i = 0; i < rightNames.length(); i++) {
                    String rightName = rightNames.getString(i);
                    // optString turns a JSON boolean true into "true", which getRightBoolean
                    // accepts, and a number into its text, which getRightInt can parse.
                    String rightValue = rightsObj.optString(rightName);

                    if (rightName.endsWith(".features.historical_mode")) {
                        rights.put(CloudUserRight.FEATURES_HISTORICAL_MODE,rightValue);
                    } else if (rightName.endsWith(".features.trainrun_overview")) {
                        rights.put(CloudUserRight.FEATURES_TRAINRUN_OVERVIEW,rightValue);
                    } else if (rightName.endsWith(".features.trainrun_tracing")) {
                        rights.put(CloudUserRight.FEATURES_TRAINRUN_TRACING,rightValue);
                    } else if (rightName.endsWith(".trainset_a_features.details")) {
                        rights.put(CloudUserRight.VIEW_TRAIN_DETAILS_A,rightValue);
                    } else if (rightName.endsWith(".trainset_b_features.details")) {
                        rights.put(CloudUserRight.VIEW_TRAIN_DETAILS_B,rightValue);
                    } else if (rightName.endsWith(".trainset_c_features.details")) {
                        rights.put(CloudUserRight.VIEW_TRAIN_DETAILS_C,rightValue);
                    } else if (rightName.endsWith(".product_classes.fern")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_FERN,rightValue);
                    } else if (rightName.endsWith(".product_classes.ic_ec")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_IC_EC,rightValue);
                    } else if (rightName.endsWith(".product_classes.nah")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_NAH,rightValue);
                    } else if (rightName.endsWith(".product_classes.s_bahn")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_S_BAHN,rightValue);
                    } else if (rightName.endsWith(".product_classes.intermodal")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_INTERMODAL,rightValue);
                    } else if (rightName.endsWith(".product_classes.ganz")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_GANZ,rightValue);
                    } else if (rightName.endsWith(".product_classes.netzwerk")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_NETZWERK,rightValue);
                    } else if (rightName.endsWith(".product_classes.sonstige")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_SONSTIGE,rightValue);
                    } else if (rightName.endsWith(".push.allowed")) {
                        rights.put(CloudUserRight.PUSH_ALLOWED,rightValue);
                    } else if (rightName.endsWith(".push.signal")) {
                        rights.put(CloudUserRight.PUSH_SIGNAL,rightValue);
                    } else if (rightName.endsWith(".push.change_signal")) {
                        rights.put(CloudUserRight.PUSH_CHANGE_SIGNAL,rightValue);
                    } else if (rightName.endsWith(".view.info")) {
                        rights.put(CloudUserRight.VIEW_INFO,rightValue);
                    } else if (rightName.endsWith(".push_delayed_dep.delay_departure")) {
                        rights.put(CloudUserRight.PUSH_DELAYED_DEPARTURE,rightValue);
                    } else if (rightName.endsWith(".display.livemap")) {
                        rights.put(CloudUserRight.DISPLAY_LIVEMAP,rightValue);
                    } else if (rightName.endsWith(".display.construction_sites")) {
                        rights.put(CloudUserRight.DISPLAY_CONSTRUCTION_SITES,rightValue);
                    } else if (rightName.endsWith(".display.disruptions")) {
                        rights.put(CloudUserRight.DISPLAY_DISRUPTIONS,rightValue);
                    } else if (rightName.endsWith(".display.boundingbox")) {
                        rights.put(CloudUserRight.DISPLAY_BOUNDINGBOX,rightValue);
                    } else if (rightName.equals("cfgGrpL")) {
                        rights.put(CloudUserRight.CONFIG_JSON_CFG_GRPL,rightValue);
                    } else if (rightName.equals("validDate")) {
                        rights.put(CloudUserRight.CONFIG_JSON_VALID_DATE,rightValue);
                    } else if (rightName.equals("cfgHash")) {
                        rights.put(CloudUserRight.CONFIG_JSON_CFG_HASH,rightValue);
                    } else if (rightName.equals("cfgString")) {
                        rights.put(CloudUserRight.CONFIG_JSON_CFG_STRING,rightValue);
                    } else if (rightName.endsWith(".product_classes.icons")) {
                        rights.put(CloudUserRight.PRODUCT_CLASSES_ICONS_URL,rightValue);
                    } else if (rightName.endsWith(".features.timeout")) {
                        rights.put(CloudUserRight.FEATURES_TIMEOUT,rightValue);
                    }

                }
            }
        }
    }



    public void logout(boolean sign, boolean loginAgain, boolean userLogin) {
        // The local flag is cleared before the handler runs, so right checks made during the
        // handler's logout already see a logged-out user.
        setIsLoggedIn(false);
        if (loginHandler != null) {
            loginHandler.logout(sign, loginAgain, userLogin);
        }
    }


    /**
     * These defaults matter only with forced login, a logged-in user and a right missing from the
     * login data; otherwise getRightBoolean returns before using them.
     */
    public boolean getRightFeaturesHistoricalMode() {
        return getRightBoolean(CloudUserRight.FEATURES_HISTORICAL_MODE,true);
    }

    public boolean getRightFeaturesTrainRunOverview() {
        return getRightBoolean(CloudUserRight.FEATURES_TRAINRUN_OVERVIEW,true);
    }

    public boolean getRightFeaturesTrainRunTracing() {
        return getRightBoolean(CloudUserRight.FEATURES_TRAINRUN_TRACING,true);
    }

    public boolean getRightViewTrainDetailsA() {
        return getRightBoolean(CloudUserRight.VIEW_TRAIN_DETAILS_A,true);
    }

    public boolean getRightViewTrainDetailsB() {
        return getRightBoolean(CloudUserRight.VIEW_TRAIN_DETAILS_B,true);
    }

    public boolean getRightViewTrainDetailsC() {
        // Unlike sets A and B, this right is denied by default when the login data omits it.
        return getRightBoolean(CloudUserRight.VIEW_TRAIN_DETAILS_C,false);
    }

    protected boolean getRightProductClassesFern() {
        return getRightBoolean(CloudUserRight.PRODUCT_CLASSES_FERN,true);
    }

    protected boolean getRightProductClassesIcEc() {
        return getRightBoolean(CloudUserRight.PRODUCT_CLASSES_IC_EC,true);
    }

    protected boolean getRightProductClassesNah() {
        return getRightBoolean(CloudUserRight.PRODUCT_CLASSES_NAH,true);
    }

    protected boolean getRightProductClassesSBahn() {
        return getRightBoolean(CloudUserRight.PRODUCT_CLASSES_S_BAHN,true);
    }

    protected boolean getRightProductClassesIntermodal() {
        // When the default is used, login is forced and the user is logged in, so this expression
        // is false and these four product classes are denied unless the login data grants them.
        return getRightBoolean(CloudUserRight.PRODUCT_CLASSES_INTERMODAL,!loginForced || !isLoggedIn());
    }

    protected boolean getRightProductClassesGanz() {
        return getRightBoolean(CloudUserRight.PRODUCT_CLASSES_GANZ,!loginForced || !isLoggedIn());
    }

    protected boolean getRightProductClassesNetzwerk() {
        return getRightBoolean(CloudUserRight.PRODUCT_CLASSES_NETZWERK,!loginForced || !isLoggedIn());
    }

    protected boolean getRightProductClassesSonstige() {
        return getRightBoolean(CloudUserRight.PRODUCT_CLASSES_SONSTIGE,!loginForced || !isLoggedIn());
    }


    protected void setIsLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getConfigJSON() {
        // Hash and date are placed between quotes as they are, while the group value is inserted
        // as raw JSON text or the literal null when empty. Example: hash "ab", no date, no group
        // gives {"cfgHash":"ab","validDate":"","cfgGrpL":null}.
        String config = "{\"cfgHash\":\"" + getRightString(CloudUserRight.CONFIG_JSON_CFG_HASH,"") + "\"," +
                "\"validDate\":\"" + getRightString(CloudUserRight.CONFIG_JSON_VALID_DATE,"") + "\"," +
                "\"cfgGrpL\":" + (TextUtils.isEmpty(getRightString(CloudUserRight.CONFIG_JSON_CFG_GRPL,"")) ? "null" : getRightString(CloudUserRight.CONFIG_JSON_CFG_GRPL,"")) + "}";
        return config;
    }


    public String getConfigString() {
        return getRightString(CloudUserRight.CONFIG_JSON_CFG_STRING,"");
    }
    public String getConfigHash() {
        return getRightString(CloudUserRight.CONFIG_JSON_CFG_HASH,"");
    }
    public String getConfigValidDate() {
        return getRightString(CloudUserRight.CONFIG_JSON_VALID_DATE,"");
    }

    public boolean isLoginForced() {
        return loginForced;
    }

    public String getAllowedProductString() {
        // Null until something sets it and again after clear.
        return allowedProductString;
    }

    public long getAllowedProductBits() {
        // -1 when not set, including after clear.
        return allowedProductBits;
    }

    protected void setAllowedProducts() {

    }

    public String getOrganisation() {
        return getRightString(CloudUserRight.ORGANISATION,"");
    }

    public String getOrganisationID() {
        return getRightString(CloudUserRight.ORGANISATION_ID,"");
    }

    public void onLoggedIn() {
    }

    public boolean getRightPushAllowed() {
        return getRightBoolean(CloudUserRight.PUSH_ALLOWED,true);
    }

    public boolean getRightPushSignal() {
        return getRightBoolean(CloudUserRight.PUSH_SIGNAL,true);
    }

    public boolean getRightPushChangeSignal() {
        return getRightBoolean(CloudUserRight.PUSH_CHANGE_SIGNAL,true);
    }

    public boolean getRightViewInfo() {
        return getRightBoolean(CloudUserRight.VIEW_INFO,false);
    }

    protected String getRightProductIconsURL() {
        // Empty when the right is missing, which makes downloadProductIconsFromCloud skip any
        // download and leave the current bitmap untouched.
        return getRightString(CloudUserRight.PRODUCT_CLASSES_ICONS_URL,"");
    }

    public boolean getRightDisplayLivemap() {
        return getRightBoolean(CloudUserRight.DISPLAY_LIVEMAP,false);
    }

    public boolean getRightDisplayDisruptions() {
        return getRightBoolean(CloudUserRight.DISPLAY_DISRUPTIONS,false);
    }

    public boolean getRightDisplayConstructionSites() {
        return getRightBoolean(CloudUserRight.DISPLAY_CONSTRUCTION_SITES,false);
    }

    protected boolean getRightFeaturesTimeout() {
        return getRightBoolean(CloudUserRight.FEATURES_TIMEOUT,true);
    }

    public Bitmap getProductPics() {
        return productPics;
    }

    /**
     * return the value of the right as a integer
     *
     * @param right        the right to check
     * @param defaultValue the default value to return if the right is not present, not loaded yet or no number
     *
     * @return the right value
     */
    protected int getRightInt (CloudUserRight right, int defaultValue){
        // Blank or non-numeric values fall back to the default: "15" gives 15, while "15.5" or
        // "abc" give defaultValue.
        String defValue = getRight(right);
        if (!TextUtils.isEmpty(defValue))
        {
            try {
                return Integer.parseInt(defValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public int getRightPushDelayedDeparture() {
        // Zero when the login data has no value or a non-integer value.
        return getRightInt(CloudUserRight.PUSH_DELAYED_DEPARTURE,0);
    }

    protected GeoPoint getBBoxLowerLeft() {
        // Expects the right to be JSON array text with at least four numbers; element 1 is passed
        // to GeoPoint first and element 0 second. Example: "[5.9,47.3,15.0,55.1]" gives
        // GeoPoint(47.3, 5.9). A missing, malformed or shorter array yields null.
        String defValue = getRight(CloudUserRight.DISPLAY_BOUNDINGBOX);
        try {
            if (!TextUtils.isEmpty(defValue)) {
                JSONArray arr = new JSONArray(defValue);
                return new GeoPoint(arr.getDouble(1), arr.getDouble(0));
            }
        }
        catch (Exception e)
        {
            //
        }
        return null;
    }

    protected GeoPoint getBBoxUpperRight() {
        String defValue = getRight(CloudUserRight.DISPLAY_BOUNDINGBOX);
        try {
            if (!TextUtils.isEmpty(defValue)) {
                JSONArray arr = new JSONArray(defValue);
                // Uses elements 3 and 2 of the same array in the same order, so
                // "[5.9,47.3,15.0,55.1]" gives GeoPoint(55.1, 15.0).
                return new GeoPoint(arr.getDouble(3), arr.getDouble(2));
            }
        }
        catch (Exception e)
        {
            //
        }
        return null;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public void parsePushUserId(JSONObject responseObject) {
        // Reset first, so a null response or one without an "id" leaves an empty id instead of the
        // previous user's id.
        pushUserId = "";
        try {
            if (responseObject != null) {
                pushUserId = responseObject.getString("id");
            }
        }
        catch (JSONException e) {
            //
        }
    }
}
