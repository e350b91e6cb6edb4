package de.talnolor.net;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.net.URLConnection;

/**
 * The older name of {@link UrlBuilder}, under which the server-document URL requests build their
 * query: {@link #add} collects the parameters and {@link #getUrl} returns the URL.
 */
public class UrlFactory extends UrlBuilder {

    /** When set, the request is sent as GET instead of POST. */
    public boolean forceHttpGet;

    public UrlFactory(String server, String document) {
        super(server, document);
    }

    public void add(String key, String value) {
        addParameter(key, value);
    }

    /**
     * Adds the statistics parameters of the client: the app's version as sent with requests and
     * the language of its texts.
     */
    public void addStatistic(Context context) {
        add("appversion", AppUtils.getAppVersionName(true));
        add("language", context.getString(R.string.haf_config_language_key));
    }

    public String getUrl() {
        return build();
    }

    public boolean getForceHttpGet() {
        return forceHttpGet;
    }

    public static String localUrl(Context context, String url) {
        return resolveUrl(context, url);
    }

    public static URLConnection openConnection(Context context, String url) throws IOException {
        return openConnection2(context, url);
    }
}
