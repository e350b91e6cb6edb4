/*
 * A WebViewClient that adds a TLS pinning check for HTTPS requests to hosts with a pinning
 * configuration, hands some links to other apps, shows a small HTML error page when loading fails
 * and handles HTTP auth requests. It keeps a PinningHostnameVerifier built from the context for
 * configuration lookups. shouldInterceptRequest uses that verifier to choose which requests get a
 * separate pinned HttpsURLConnection before the WebView's own load. Returning null lets the
 * WebView load the resource as usual, while an empty WebResourceResponse gives the page no
 * content.
 */
package de.talnolor.security.pinning;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.util.Pair;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class TalnolorWebViewClient extends WebViewClient {

    @NonNull
    private Context context;
    private PinningHostnameVerifier hostnameVerifier;

    public TalnolorWebViewClient(@NonNull Context context) {
        super();
        this.context = context;
        hostnameVerifier = new PinningHostnameVerifier(context);
    }

    private Pair<String, String> getCredentials() {
        return new Pair<>(null, null);
    }

    /**
     * tel: links only go to a dialer on devices that can place calls; on other devices the WebView
     * handles them.
     */
    private boolean hasTelephony() {
        PackageManager pm = this.context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Nullable
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri == null) {
            return null;
        }
        if (!"https".equals(uri.getScheme())) {
            return null;
        }
        // TLS pinning disabled: no checking for any WebView
        if (!MainConfig.getInstance().isSslPinningEnabled()) {
            return null;
        }
        // only check domains that have a pinning configuration
        if (hostnameVerifier.findConfigForHost(uri.getHost()) == null) {
            return null;
        }
        // if configuration is invalid, deliver an empty response to prevent any data from leaking.
        if (!hostnameVerifier.isAvailable()) {
            // A host has a pinning configuration but the verifier reports it unusable, so the page
            // receives no content.
            return new WebResourceResponse(null, null, null);
        }
        // The request is replayed with the same method and headers over HttpsURLConnection using a
        // new pinning verifier, and a failed handshake or host check surfaces as an IOException.
        HttpsURLConnection connection = null;
        try {
            URL requestUrl = new URL(uri.toString());
            connection = (HttpsURLConnection) requestUrl.openConnection();
            connection.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setHostnameVerifier(new PinningHostnameVerifier(context));
            connection.connect();
        } catch (IOException e) {
            if (AppUtils.isDebug()) {
                Log.e("TlsPinning", "Error in SSL pinning", e);
            }
            // Any failure while connecting blocks the resource with an empty response.
            return new WebResourceResponse(null, null, null);
        } finally {
            // The connection only serves as a check and its body is never read, so it is closed in
            // every case.
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The pinned connection succeeded, so null lets the WebView fetch the resource itself.
        return null;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean shouldOverrideUrlLoading(WebView webView, String url2) {
        Uri uri = Uri.parse(url2);
        if ("market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost()) || "mailto".equals(uri.getScheme()) || (uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".pdf"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.context.startActivity(intent);
            return true;
        } else if ("tel".equals(uri.getScheme()) && hasTelephony()) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(url2));
            this.context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorMessage;
        // When the device is offline, a localized offline message replaces the description the
        // WebView supplied.
        if (!AppUtils.isDeviceOnline(this.context)) {
            errorMessage = this.context.getString(R.string.haf_error_device_offline);
        } else {
            errorMessage = description;
        }

        String html = "<html><head><title>"
                + this.context.getString(R.string.haf_error_caption)
                + "</title></head><body><h4>"
                + this.context.getString(R.string.haf_error_caption)
                + "</h4>" +
                "<p>" + errorMessage + "</p>" +
                "</body></html>";
        // The caption string appears both as the title and as the heading of the generated page.
        view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Pair<String, String> credentials = this.getCredentials();
        // If either the user name or the password is missing, the default WebViewClient handling
        // runs, which cancels the auth request.
        if (credentials.first == null || credentials.second == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            handler.proceed(credentials.first, credentials.second);
        }

    }
}
