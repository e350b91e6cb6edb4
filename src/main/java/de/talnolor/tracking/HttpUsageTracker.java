/*
 * Reports each event or screen by requesting a URL made of the base URL plus the entry name. Each
 * entry gets a new background thread. The response body is read to the end and discarded, and any
 * failure is swallowed. Session and identity calls do nothing.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.talnolor.net.UrlBuilder;
import de.talnolor.tracking.data.TrackingEntry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

class HttpUsageTracker implements UsageTracker {

    public Context context;
    public String url;

    public HttpUsageTracker(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void endSession() {
        //do nothing
    }

    @Override
    public void startSession(TrackingEntry entry) {
        //do nothing
    }

    @Override
    public void updateIdentity() {

    }

    @Override
    public void trackEvent(TrackingEntry entry) {
        sendEntry(entry);
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        sendEntry(entry);
    }

    public final void sendEntry(TrackingEntry entry) {
        String action = entry.getName();
        // An entry with an empty name sends no request.
        if (!action.equals("")) {
            // The placeholder is replaced after the name is appended, so it may appear in the base
            // URL or in the entry name.
            String requestUrl = replaceVersionPlaceholder(context, url + action);
            new Thread(new RequestTask(requestUrl)).start();
        }
    }

    /**
     * Replaces every <WBVERSION> with the app's versionName, dots turned into dashes, e.g. 2.14.1
     * becomes 2-14-1. If the package lookup fails, the placeholder is replaced by an empty string.
     */
    public static String replaceVersionPlaceholder(Context context, String requestUrl) {

        if (requestUrl.contains("<WBVERSION>")) {
            String version = "";

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                version = packageInfo.versionName;

                version = version.replace('.', '-');

            } catch (PackageManager.NameNotFoundException ignored) {

            }

            requestUrl = requestUrl.replace("<WBVERSION>", version);

        }

        return requestUrl;
    }

    public class RequestTask implements Runnable {
        public String url;

        public RequestTask(String requestUrl) {
            this.url = requestUrl;
        }

        @Override
        public void run() {
            InputStream stream = null;

            try {
                URLConnection urlConnection = UrlBuilder.openConnection2(context, this.url);
                // Connecting and reading each time out after 10 seconds, which bounds how long a
                // request thread can block.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);

                stream = urlConnection.getInputStream();
                // Reads the response in 1024-byte chunks until end of stream so the request runs
                // to completion; the data itself is not used.
                byte[] readBuffer = new byte[1024];
                int read = stream.read(readBuffer);
                while (read != -1) {
                    read = stream.read(readBuffer);
                }
            } catch (Exception e) {
                //ignore this
            } finally {
                // The stream is null when the connection failed before a response stream was
                // opened.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {

                    }
                }

            }
        }
    }
}
