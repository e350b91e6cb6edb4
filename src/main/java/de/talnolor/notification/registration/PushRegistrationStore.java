/*
 * Stores push registration state in one private SharedPreferences file: a registration string, a
 * user id, a registered-on-server flag and a user-agreement flag. Every accessor reopens the same
 * preferences file by name and works on one fixed key, so callers share state only through that
 * file. Reads of a missing key fall back to an empty string or false. The registration, user-id
 * and server-flag readers are package-private, while the server-flag writer and the agreement
 * accessors are public.
 */
package de.talnolor.notification.registration;

import android.content.Context;
import android.content.SharedPreferences;

public class PushRegistrationStore {

    static String getRegistration(Context context) {
        return getString(context, "dm_registration");
    }

    static void setRegistration(Context context, String registration) {
        putString(context, "dm_registration", registration);
    }

    static String getUserId(Context context) {
        return getString(context, "dm_user_id");
    }

    static void setUserId(Context context, String userId) {
        putString(context, "dm_user_id", userId);
    }

    static boolean isRegisteredOnServer(Context context) {
        return getBoolean(context, "registered_on_server");
    }

    public static void putRegisteredOnServer(Context context, boolean registered) {
        putBoolean(context, "registered_on_server", registered);
    }

    public static boolean getUserHasAgreed(Context context) {
        return getBoolean(context, "user_agreement");
    }

    public static void setUserHasAgreed(Context context, boolean value) {
        putBoolean(context, "user_agreement", value);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this call already sees the new value.
     */
    private static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        prefs.edit().putString(key,value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key,value).apply();
    }

    /**
     * A key that was never written reads back as an empty string, not null.
     */
    private static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    private static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

}
