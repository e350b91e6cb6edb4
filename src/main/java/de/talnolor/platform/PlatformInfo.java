package de.talnolor.platform;

import android.os.Build;

/**
 * Facts about the platform the app runs on.
 */
public final class PlatformInfo {

    /**
     * Set on platforms that lack the map and ticket features; then those parts are left out.
     */
    public static boolean limitedFeatures = false;

    private PlatformInfo() {
    }

    /** The API level of the running system. */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
