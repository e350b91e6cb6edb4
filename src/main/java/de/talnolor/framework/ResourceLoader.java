package de.talnolor.framework;

import android.content.Context;

/**
 * Looks up the app's string resources by their names.
 */
public class ResourceLoader {
    private static Context context;

    private ResourceLoader() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * @return the string of that resource name, or the name itself when the app has no such string
     */
    public static String getString(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }
}
