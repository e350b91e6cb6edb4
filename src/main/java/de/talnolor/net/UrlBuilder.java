/*
 * Builds URL strings for network calls and opens connections to them. A UrlBuilder instance
 * collects a host, a path and query parameters and joins them in build(). The static resolveUrl
 * turns a configured URL template into a concrete URL: it swaps a resource reference for its
 * string, fills in language placeholders, then hands the result to OnlineConfiguration for host
 * replacement. buildUrl and localizeUrl only delegate to resolveUrl.
 */
package de.talnolor.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.main.OnlineConfiguration;
import de.talnolor.security.pinning.PinningHostnameVerifier;
import de.talnolor.utils.TalnolorTextUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UrlBuilder {
    /**
     * A Hashtable accepts no null keys or values, which is why addParameter rejects nulls up
     * front. Its iteration order, not insertion order, decides the parameter order in the query.
     */
    public final Hashtable<String, String> params;
    public String scheme;
    public final String host;
    public final String path;

    public UrlBuilder(String str, String str2) {
        this.scheme = "https";
        this.params = new Hashtable<>();
        this.host = str;
        this.path = str2;
    }

    public static String decodeComponent(String str) {
        return Uri.decode(str);
    }

    public static String encodeComponent(String str) {
        return Uri.encode(str);
    }

    // Resolves resource URLs, replaces the language placeholders with the configured language keys and the
    // host placeholders with the online configuration's values (or the client configuration's)
    public static String resolveUrl(Context context, String str) {
        Uri parse = Uri.parse(str);
        if ("haf_res_url".equals(parse.getScheme())) {
            str = TalnolorTextUtils.getResourceStringByName(context, parse.getHost(), -1);
            if (str == null) {
                throw new IllegalArgumentException("resource for URL " + parse.getHost() + "cannot be found");
            }
        }
        // Only the first occurrence of each placeholder is replaced, since indexOf runs once. The
        // added offset is the placeholder's length (6 for <LANG>), so "x/<LANG>/y" with key "de"
        // becomes "x/de/y".
        int indexOf = str.indexOf("<LANG>");
        if (indexOf > -1) {
            StringBuilder sb = new StringBuilder();
            sb.append(str.substring(0, indexOf));
            sb.append(context.getString(R.string.haf_config_language_key));
            sb.append(str.substring(indexOf + 6));
            str = sb.toString();
        }
        int indexOf2 = str.indexOf("<LANG2>");
        if (indexOf2 > -1) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(str.substring(0, indexOf2));
            sb2.append(context.getString(R.string.haf_config_language_key2));
            sb2.append(str.substring(indexOf2 + 7));
            str = sb2.toString();
        }
        // This is the lower-case percent-encoded form of <LANG2>. indexOf is case-sensitive, so an
        // upper-case "%3C" form is not matched.
        int indexOf3 = str.indexOf("%3cLANG2%3e");
        if (indexOf3 > -1) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(str.substring(0, indexOf3));
            sb3.append(context.getString(R.string.haf_config_language_key2));
            sb3.append(str.substring(indexOf3 + 11));
            str = sb3.toString();
        }
        int indexOf4 = str.indexOf("<LANG3>");
        if (indexOf4 > -1) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(str.substring(0, indexOf4));
            sb4.append(context.getString(R.string.haf_config_language_key3));
            sb4.append(str.substring(indexOf4 + 7));
            str = sb4.toString();
        }
        return OnlineConfiguration.getInstance().replaceURL(str);
    }

    public static String buildUrl(Context context, String str) {
        return resolveUrl(context, str);
    }

    public static String localizeUrl(Context context, String str) {
        return resolveUrl(context, str);
    }

    public static URLConnection openConnection2(Context context, String str) throws IOException {
        // The pinning verifier is set only for HTTPS connections and only when MainConfig enables
        // pinning. Any other connection is returned as opened.
        URLConnection openConnection = new URL(str).openConnection();
        if (MainConfig.getInstance().isSslPinningEnabled() && (openConnection instanceof HttpsURLConnection)) {
            ((HttpsURLConnection) openConnection).setHostnameVerifier(new PinningHostnameVerifier(context));
        }
        return openConnection;
    }

    public final void addParameter(String str, String str2) {
        if (str == null || str2 == null) {
            throw new IllegalArgumentException("Incomplete URI parameter: " + str + "=" + str2);
        }
        this.params.put(str, str2);
    }

    public final String build() {
        String str;
        StringBuilder sb = new StringBuilder(this.scheme);
        sb.append("://");
        if (!TextUtils.isEmpty(this.host)) {
            sb.append(this.host);
            String str2 = this.path;
            // A slash is inserted only when there is a host and a non-empty path that does not
            // already start with '/'. With no host, the path follows "://" directly.
            if (!TextUtils.isEmpty(str2) && str2.charAt(0) != '/') {
                sb.append("/");
            }
        }
        String str3 = this.path;
        if (str3 != null) {
            sb.append(str3);
        }
        if (this.params.size() > 0 && sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
            if (sb.indexOf("?") >= 0) {
                str = "&";
            } else {
                str = "?";
            }
            sb.append(str);
        }
        for (Map.Entry<String, String> next : this.params.entrySet()) {
            sb.append(encodeComponent(next.getKey()));
            if (!TextUtils.isEmpty(next.getValue())) {
                sb.append('=');
                sb.append(encodeComponent(next.getValue()));
            }
            sb.append('&');
        }
        return sb.toString();
    }
}
