/*
 * Keeps the library's settings in one private SharedPreferences file. Most calls reach it through
 * AppContext, and the Context-taking methods open the same file by name, so both see the same
 * values. Each setting has its own key and usually a getter/setter pair, and every write uses
 * apply(), so later reads in the process see the new value at once. The login data (token JSON,
 * limited token, stored PIN and check-in organisation) live side by side so that logout can drop
 * them in one edit. The rest are helpers that map parameter bit masks to fieldNames slots and
 * build zero-padded, length-prefixed and XML strings.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.norlalin.htd.android.lib.R;

/**
 * The handy-ticket library's stored settings (one SharedPreferences file) and the small
 * helpers for ticket parameter masks and request XML that go with them.
 */
public final class AppPrefs {

    /**
     * Every accessor, including those that take a Context, opens the file by this name, so
     * renaming it would leave all values stored so far unread.
     */
    public static final String PREFS_NAME = "htd_prefs";

    /** XML element names of the ticket parameter slots, in the order of TicketConfig's paramTitles. */
    public static final String[] fieldNames = {
            "ts", "area", "time", "user", "comf", "qual", "vfd", "from", "to", "zone", "ident", "route"};

    /**
     * These strings are the persisted keys themselves; changing one makes installed apps lose the
     * value stored under the old key.
     */
    private static final String KEY_ACTIVE_KVP = "ACTIVE_KVP";
    private static final String KEY_TOKEN = "AUTH_TOKEN";
    private static final String KEY_CIBO_LIMITED_TOKEN = "CIBO_LIMITED_TOKEN";
    private static final String KEY_CHECKED_IN_KVP = "CHECKED_IN_KVP";
    private static final String KEY_CIBO_TERMS = "CIBO_TERMS_ACCEPTED";
    private static final String KEY_STORED_PIN = "STORED_PIN";
    private static final String KEY_USE_FINGERPRINT = "USE_FINGERPRINT";
    private static final String KEY_SM_SEARCH = "SM_SEARCH";
    private static final String KEY_LOG_TO_FILE = "LOG_TO_FILE";
    private static final String KEY_REQUESTS_ENCODING_OFF = "TURN_OFF_REQUESTS_ENCODING";
    private static final String KEY_BRIGHTNESS = "LOCAL_BRIGHTNESS";
    private static final String KEY_FAVORITE_SORT = "FAVORITE_SORT_POSITION";
    private static final String KEY_KVB_MIGRATION_INFO = "KVB_MIGRATION_INFO_SHOW_DATE";
    private static final String KEY_SURVEY_HANDLED = "SURVEY_HANDLED";
    private static final String KEY_TARIFF_VERSION = "TARIF_STRUKTUR_VERSION";
    /**
     * Only a prefix: getTariffValue appends the active organisation id, so organisation 7 reads
     * "TARIFF_VALUE_7".
     */
    private static final String KEY_TARIFF_VALUE = "TARIFF_VALUE_";

    /**
     * One Gson instance serves the JSON conversion of both token types.
     */
    private static final Gson GSON = new Gson();

    private AppPrefs() {
    }

    public static SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getInstance() {
        return getPrefs();
    }

    // --- organisation (kvp) ---

    public static int getActiveKvp() {
        // Returns -1 when no organisation has been stored yet.
        return getPrefs().getInt(KEY_ACTIVE_KVP, -1);
    }

    public static int getActiveKvpId() {
        return getActiveKvp();
    }

    /**
     * Writes through the caller's context but to the same file name, so getActiveKvp and
     * isActiveRegion see the new value.
     */
    public static void storeActiveKvp(Context context, int kvp) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_ACTIVE_KVP, kvp).apply();
    }

    /** True when the last check-in was made in the organisation that is active now. */
    public static boolean isActiveRegion() {
        // The contains check matters: without it, a missing check-in (-1) would equal a missing
        // active organisation (-1) and report true.
        SharedPreferences prefs = getPrefs();
        return prefs.contains(KEY_CHECKED_IN_KVP)
                && prefs.getInt(KEY_CHECKED_IN_KVP, -1) == prefs.getInt(KEY_ACTIVE_KVP, -1);
    }

    public static void setCheckedIn() {
        // Copies whatever organisation is active now; with none stored it writes -1, which then
        // matches an active organisation that is also missing.
        getPrefs().edit().putInt(KEY_CHECKED_IN_KVP, getActiveKvp()).apply();
    }

    public static void clearCheckedIn() {
        getPrefs().edit().remove(KEY_CHECKED_IN_KVP).apply();
    }

    // --- login ---

    public static Token getToken() {
        String json = getPrefs().getString(KEY_TOKEN, null);
        // The token is kept as Gson JSON, and an absent key yields null rather than an empty
        // token.
        return json == null ? null : GSON.fromJson(json, Token.class);
    }

    public static void setToken(Token token) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Null removes the key, so getToken answers null instead of parsing a serialised null.
        if (token == null) {
            editor.remove(KEY_TOKEN);
        } else {
            editor.putString(KEY_TOKEN, GSON.toJson(token));
        }
        editor.apply();
    }

    public static LimitedToken getCiboLimitedToken() {
        String json = getPrefs().getString(KEY_CIBO_LIMITED_TOKEN, null);
        return json == null ? null : GSON.fromJson(json, LimitedToken.class);
    }

    public static void setCiboLimitedToken(LimitedToken token) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (token == null) {
            editor.remove(KEY_CIBO_LIMITED_TOKEN);
        } else {
            editor.putString(KEY_CIBO_LIMITED_TOKEN, GSON.toJson(token));
        }
        editor.apply();
    }

    /** Forgets the login: tokens, the stored PIN and the check-in. */
    public static void logout() {
        // One editor applies all four removals together; the fingerprint choice and the terms
        // acceptance survive a logout.
        getPrefs().edit()
                .remove(KEY_TOKEN)
                .remove(KEY_CIBO_LIMITED_TOKEN)
                .remove(KEY_STORED_PIN)
                .remove(KEY_CHECKED_IN_KVP)
                .apply();
    }

    public static void storePin(String pin) {
        // A null or empty PIN removes the key, so getPinHash returns "" and ClientInfo falls back
        // to the access token.
        if (pin == null || pin.isEmpty()) {
            getPrefs().edit().remove(KEY_STORED_PIN).apply();
        } else {
            getPrefs().edit().putString(KEY_STORED_PIN, pin).apply();
        }
    }

    /** MD5 hex of the stored PIN, or "" when none is stored. */
    public static String getPinHash() {
        // With no PIN stored, the "" default is returned directly and nothing is hashed.
        String pin = getPrefs().getString(KEY_STORED_PIN, "");
        return pin.isEmpty() ? "" : new Md5Digest2(pin).hexString();
    }

    /** A PIN consists of digits only. */
    public static InputValidator createValidator() {
        // Null and empty input are rejected before isDigits, which would accept an empty string;
        // "1234" passes and "12a4" fails.
        return input -> input != null && !input.isEmpty() && isDigits(input);
    }

    public static boolean isFingerprintEnabled() {
        return getPrefs().getBoolean(KEY_USE_FINGERPRINT, false);
    }

    public static void setUseFingerprint(boolean use) {
        getPrefs().edit().putBoolean(KEY_USE_FINGERPRINT, use).apply();
    }

    /** Whether the hosting app lets its users log in with a fingerprint. */
    public static boolean isAllowedApp(Context context) {
        // Comes from a boolean resource, not from the preferences, so the hosting app fixes it at
        // build time.
        return context.getResources().getBoolean(R.bool.htd_fingerprint_login_allowed);
    }

    public static boolean isAgbConfirmed() {
        return getPrefs().getBoolean(KEY_CIBO_TERMS, false);
    }

    public static void acceptCiboTerms() {
        getPrefs().edit().putBoolean(KEY_CIBO_TERMS, true).apply();
    }

    // --- flags and settings ---

    public static boolean getFlag(String key) {
        // Generic flags keyed by the caller: setFlag stores only true and clearFlag removes the
        // key, so an unset flag reads as false.
        return getPrefs().getBoolean(key, false);
    }

    public static void setFlag(String key) {
        getPrefs().edit().putBoolean(key, true).apply();
    }

    public static void clearFlag(String key) {
        getPrefs().edit().remove(key).apply();
    }

    public static boolean shouldShowSurvey() {
        // Inverted so the survey keeps showing until markSurveyHandled has run once.
        return !getPrefs().getBoolean(KEY_SURVEY_HANDLED, false);
    }

    public static void markSurveyHandled() {
        getPrefs().edit().putBoolean(KEY_SURVEY_HANDLED, true).apply();
    }

    public static boolean isSmSearchEnabled() {
        return getPrefs().getBoolean(KEY_SM_SEARCH, false);
    }

    public static void setSmSearchEnabled(boolean enabled) {
        getPrefs().edit().putBoolean(KEY_SM_SEARCH, enabled).apply();
    }

    public static boolean isLogToFile() {
        return getPrefs().getBoolean(KEY_LOG_TO_FILE, false);
    }

    public static void setLogToFile(boolean enabled) {
        getPrefs().edit().putBoolean(KEY_LOG_TO_FILE, enabled).apply();
    }

    public static boolean isRequestsEncodingDisabled() {
        return getPrefs().getBoolean(KEY_REQUESTS_ENCODING_OFF, false);
    }

    public static void setTurnOffRequestsEncoding(boolean off) {
        getPrefs().edit().putBoolean(KEY_REQUESTS_ENCODING_OFF, off).apply();
    }

    public static float getLocalBrightness(float defaultValue) {
        // The caller's default is returned until a brightness has been stored.
        return getPrefs().getFloat(KEY_BRIGHTNESS, defaultValue);
    }

    public static void setLocalBrightness(float brightness) {
        getPrefs().edit().putFloat(KEY_BRIGHTNESS, brightness).apply();
    }

    public static int getFavoriteSortPosition() {
        return getPrefs().getInt(KEY_FAVORITE_SORT, 0);
    }

    public static void setFavoriteSortPosition(int position) {
        getPrefs().edit().putInt(KEY_FAVORITE_SORT, position).apply();
    }

    public static void setKvbMigrationInfoShowDate(long date) {
        getPrefs().edit().putLong(KEY_KVB_MIGRATION_INFO, date).apply();
    }

    /** Comma-separated booleans stored under key, e.g. "true,false". */
    public static boolean[] getBooleanArray(Context context, String key, String defaultValue) {
        String stored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
        // Splitting "" gives one empty part, which parses to false, so an empty value yields
        // {false}; trim lets "true, false" parse as {true, false}.
        String[] parts = stored.split(",");
        boolean[] values = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Boolean.parseBoolean(parts[i].trim());
        }
        return values;
    }

    // --- journey-information settings (saved by AppConfigFragment) ---

    public static boolean isDefaultVbaLayout(Context context) {
        // A missing key counts as 1, so the default layout is on until something else is stored.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("_DEFAULT_VBA_LAYOUT", 1) == 1;
    }

    public static int getSelectedRouteType(int defaultValue) {
        // These journey-information keys are written as literals here rather than as constants
        // above, so they must match the strings the settings screen saves under.
        return getPrefs().getInt("VBA_SELECTED_ROUTE_TYPE", defaultValue);
    }

    public static int getMaxTransferCount(int defaultValue) {
        return getPrefs().getInt("VBA_MAX_UMSTIEGE", defaultValue);
    }

    public static int getVbaSpeed(int defaultValue) {
        return getPrefs().getInt("VBA_GEH_GESCHWINDIGKEIT", defaultValue);
    }

    // --- tariff ---

    /** The stored tariff structure version ("5.4" gives {5, 4}); the configured one when none is stored. */
    public static int[] getTariffStructureVersion(Context context) {
        String version = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TARIFF_VERSION, "");
        // An empty stored version falls back to the configured one from AppConfig.
        if (version.isEmpty()) {
            version = AppConfig.getInstance(context).getTmsv();
        }
        String[] parts = version.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Parts that are not integers become 0 instead of failing, so "5.x" gives {5, 0}, and
            // "5.4.1" gives three elements.
            result[i] = isInteger(parts[i].trim()) ? Integer.parseInt(parts[i].trim()) : 0;
        }
        return result;
    }

    /** The tariff notice stored for the active organisation, or "". */
    public static String getTariffValue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Without an active organisation the key becomes "TARIFF_VALUE_-1", which normally holds
        // nothing, so "" is returned.
        return prefs.getString(KEY_TARIFF_VALUE + prefs.getInt(KEY_ACTIVE_KVP, -1), "");
    }

    // --- parameter masks ---

    /** Index of the lowest set bit, or -1 when no bit is set. */
    public static int lowestSetBitIndex(long mask) {
        // Long.numberOfTrailingZeros(0) would be 64, so zero is mapped to -1 first; 8 (binary
        // 1000) gives 3, and 12 (binary 1100) gives 2.
        return mask == 0 ? -1 : Long.numberOfTrailingZeros(mask);
    }

    /**
     * This alias and the two below give the lowest set bit, not the rounded logarithm, so 12
     * yields 2 rather than 3.
     */
    public static int log2(long mask) {
        return lowestSetBitIndex(mask);
    }

    public static int paramKeyOf(long mask) {
        return lowestSetBitIndex(mask);
    }

    public static int toParamIndex(long mask) {
        return lowestSetBitIndex(mask);
    }

    /** Slot index of a parameter name in {@link #fieldNames}, or -1. */
    public static int indexOfKey(String key) {
        // Linear, case-sensitive exact match: "zone" gives 9 and "Zone" gives -1.
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    // --- text and XML ---

    public static boolean isInteger(String input) {
        // Integer.parseInt accepts a leading sign, so "-3" and "+3" pass, while "3000000000"
        // overflows int and fails.
        if (input == null || input.isEmpty()) {
            return false;
        }
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isDigits(String input) {
        // Character.isDigit also accepts non-ASCII decimal digits, and an empty string returns
        // true, which is why createValidator checks emptiness first.
        for (int i = 0; i < input.length(); i++) {
            if (!Character.isDigit(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** value left-padded with zeros to width digits. */
    public static String formatPadded(long value, int width) {
        // 7 with width 3 gives "007".
        return padStringLeft(Long.toString(value), width);
    }

    public static String padStringLeft(String value, int width) {
        StringBuilder sb = new StringBuilder();
        // The loop only pads and never truncates: "12345" with width 2 is returned unchanged.
        for (int i = value.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    /** The text preceded by its length in two digits, e.g. "05hello". */
    public static String prefixWithLength(String text) {
        // Null counts as empty and gives "00"; a text of 100 or more characters gets a three-digit
        // prefix because padding never cuts.
        String value = text == null ? "" : text;
        return formatPadded(value.length(), 2) + value;
    }

    /**
     * {@code <name a1="v1">text</name>}; attrNames and attrValues may be null and pair up by index.
     */
    public static String buildXmlElement(String name, String text, String[] attrNames, String[] attrValues) {
        StringBuilder sb = new StringBuilder().append('<').append(name);
        if (attrNames != null && attrValues != null) {
            // Pairs stop at the shorter array: names {"x","y"} with values {"1"} give <a x="1">.
            for (int i = 0; i < attrNames.length && i < attrValues.length; i++) {
                sb.append(' ').append(attrNames[i]).append("=\"").append(attrValues[i]).append('"');
            }
        }
        // Null text gives an empty element such as <a></a>.
        return sb.append('>').append(text == null ? "" : text).append("</").append(name).append('>').toString();
    }
}
