/*
 * Builds the HTTP user agent from the http.agent system property, falling back to the app default.
 * When MainConfig has UAVERSIONSTRING, it puts a prefix of the form value/versionCode
 * (Android_release) in front of the base agent.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.talnolor.app.MainConfig;

public class UserAgentUtils {

    /**
     * Returns the user agent string for this app.
     *
     * @param context Invoking component.
     * @return The user agent.
     */
    public static String getUserAgent(Context context) {
        String ua = System.getProperty("http.agent", AppUtils.getDefaultUserAgent());
        if (MainConfig.getInstance().containsKey("UAVERSIONSTRING")) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();

            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {    // NOPMD - suppressed EmptyCatchBlock
            }

            // If the package lookup failed, the base agent is returned without the prefix.
            if (packageInfo != null) {
                ua = MainConfig.getInstance().getString("UAVERSIONSTRING") + "/" + packageInfo.versionCode + " " + "(Android_" + Build.VERSION.RELEASE + ") " + ua;
            }
        }
        return ua;
    }
}
