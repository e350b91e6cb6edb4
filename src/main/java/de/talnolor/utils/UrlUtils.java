package de.talnolor.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import de.talnolor.app.MainConfig;
import de.talnolor.net.UrlBuilder;

/**
 * Helpers for URL query parameters and the placeholder tokens below.
 */
public class UrlUtils {

    // START system parameters used for tariff
    public static final String PARAM_MODEL = "<PARAM_MODEL>";
    /**
     * Tokens in a URL template that replaceSystemParams replaces with device and app values.
     */
    public static final String PARAM_SYST_VER = "<PARAM_SYST_VER>";
    public static final String PARAM_APP_VER = "<PARAM_APP_VER>";
    public static final String PARAM_ENV = "<PARAM_ENV>";
    public static final String PARAM_APP_ID = "<PARAM_APP_ID>";
    // END system parameters used for tariff

    /**
     * Adds information about the client system to the given URL.
     *
     * @param builder The URL to be modified.
     */
    public static void addSystemStatistics(Context context, UrlBuilder builder) {
        // Without this system property no parameters are added, including the ones that do not
        // depend on it.
        if (System.getProperty("microedition.platform") != null) {
            builder.addParameter("htype", System.getProperty("microedition.platform"));
            if (MainConfig.getInstance().containsKey("CLIENTLAYOUT")) {
                builder.addParameter("clientLayout", MainConfig.getInstance().getString("CLIENTLAYOUT"));
            }
            builder.addParameter("clientType", "ANDROID");
            builder.addParameter("clientDevice", System.getProperty("microedition.platform"));
            builder.addParameter("clientSystem", "Android" + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Extracts the reconstruction key from the given {@link Uri}.
     *
     * @param data The {@link Uri} containing the reconstruction key.
     * @return The reconstruction key found or null.
     */
    public static String getReconstructionKeyFromUrl(Uri data) {
        String key = null;
        String params[] = ByteArrayTools.toArray(data.getEncodedQuery(), "&");
        for (int i = 0; i < params.length; i++) {
            // If VH= appears more than once, the last occurrence wins.
            if (params[i].startsWith("VH=")) {
                // substring(3) skips the "VH=" prefix before decoding.
                key = UrlBuilder.decodeComponent(params[i].substring(3));
            }
        }
        if (key != null) {
            key = key.replace("\\+", " ");
        }
        return key;
    }

    /**
     * Removes a parameter from a URL
     *
     * @param url The url to remove the param from
     * @param param The param to remove
     * @return The modified URL
     */
    public static String removeParameter(String url, String param) {
        if(url == null || param == null) {
            return url;
        }

        String str = url;
        int baseIndex = str.indexOf("?");
        // The search starts at '?', so a matching text in the path is ignored.
        int startIndex = str.indexOf(param + "=", baseIndex);
        while (startIndex > 0 && str.charAt(startIndex - 1) != '?' && str.charAt(startIndex - 1) != '&') {
            startIndex = str.indexOf(param + "=", startIndex + 1);
        }

        // start index MUST be larger than base index to be valid
        if (baseIndex > -1 && startIndex > -1 && startIndex > baseIndex) {
            int endIndex = str.indexOf("&", startIndex);
            // Examples: "a?x=1&y=2" minus x gives "a?y=2"; "a?y=2&x=1" gives "a?y=2&" and then
            // "a?y=2"; "a?x=1" gives "a?".
            if (endIndex == -1) {
                // only param removed
                str = str.substring(0, startIndex);
            } else {
                str = str.substring(0, startIndex) + str.substring(endIndex + 1, str.length());
            }
        }

        // remove ending '&'
        if (str.endsWith("&")) {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

    /**
     * Replaces default parameters in URL
     *
     * @param url          URL which contains parameters to be replaced
     *
     * @return URL with replaced parameters
     */
    public static String replaceSystemParams(Context context, String url) {
        // The URL is resolved first, then the tokens are filled. Model and app version are
        // encoded; SDK level, flavor and application id are inserted as they are.
        return UrlBuilder.resolveUrl(context, url)
                .replace(PARAM_MODEL, UrlBuilder.encodeComponent(AppInfoFormatter.getModelName()))
                .replace(PARAM_SYST_VER, String.valueOf(Build.VERSION.SDK_INT))
                .replace(PARAM_APP_VER, UrlBuilder.encodeComponent(AppUtils.getAppVersionName(false)))
                .replace(PARAM_ENV, AppUtils.getFlavor())
                .replace(PARAM_APP_ID, AppUtils.getApplicationId());
    }
}
