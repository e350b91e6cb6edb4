/*
 * Keeps push registration state in one private SharedPreferences file: a registration token,
 * whether the app is registered on the server, a user id and a user-agreement flag. Four static
 * helpers perform every read and write against that file. The named getters and setters only
 * choose the key, so all values share one store.
 */
package de.talnolor.notification.registration;

import android.content.Context;
import android.content.SharedPreferences;

public class C2dmRegistrationStore {
    public static final String PREF_REGISTRATION_KEY = "dm_registration";
    public static final String PREF_REGISTERED_ON_SERVER = "registered_on_server";
    public static final String PREF_USER_ID = "dm_user_id";
    public static final String PREF_USER_AGREEMENT = "user_agreement";

    /**
     * Returns an empty string, not null, when the key was never written, so callers can call
     * isEmpty() on the result directly.
     */
    public static String getStringPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static boolean getBooleanPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later read in this process already sees the new value.
     */
    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getRegistration(Context context) {
        return getStringPref(context, PREF_REGISTRATION_KEY);
    }

    public static void setRegistration(Context context, String notificationToken) {
        putStringPref(context, PREF_REGISTRATION_KEY, notificationToken);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getBooleanPref(context, PREF_REGISTERED_ON_SERVER);
    }

    public static void setRegisteredOnServer(Context context, boolean registeredOnServer) {
        putBooleanPref(context, PREF_REGISTERED_ON_SERVER, registeredOnServer);
    }

    public static String getUserId(Context context) {
        return getStringPref(context, PREF_USER_ID);
    }

    public static void setUserId(Context context, String userId) {
        putStringPref(context, PREF_USER_ID, userId);
    }

    public static boolean hasUserAgreement(Context context) {
        // Agreement counts as given when the flag is set or any user id is stored. For example,
        // flag false with user id abc gives true, while both missing gives false because the id
        // defaults to an empty string.
        return getBooleanPref(context, PREF_USER_AGREEMENT) || !getUserId(context).isEmpty();
    }

    public static void setUserAgreement(Context context, boolean hasUserAgreement) {
        putBooleanPref(context, PREF_USER_AGREEMENT, hasUserAgreement);
    }
}
