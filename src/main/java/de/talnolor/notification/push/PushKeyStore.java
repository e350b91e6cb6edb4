package de.talnolor.notification.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The ids of the push subscriptions that the server knows for this device, kept in a private
 * preferences file; a message for an id not kept here is rejected.
 */
public class PushKeyStore {
    private static final String PREFS = "push_keys";

    private PushKeyStore() {
    }

    public static boolean containsKey(Context context, String sid) {
        return prefs(context).contains(sid);
    }

    /**
     * Takes the ids that the server changed (old id → new id): a kept old id is replaced by its new
     * one.
     */
    public static void storeKeys(Context context, Map<String, String> items) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> item : items.entrySet()) {
            if (prefs.contains(item.getKey())) {
                editor.remove(item.getKey());
                editor.putBoolean(item.getValue(), true);
            }
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
