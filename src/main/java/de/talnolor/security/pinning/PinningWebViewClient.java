/*
 * WebViewClient that routes navigation, shows an inline error page on failures, and checks pinned
 * hosts before WebView loads them. shouldOverrideUrlLoading first calls shouldOpenExternally,
 * which passes URLs outside the allowed prefixes to AppUtils.viewUrl, and whose result decides
 * whether WebView skips the URL. When external opening is allowed, URLs outside the base page's
 * path go there too. Store, mail and PDF links, and tel links on devices with telephony, go to an
 * intent instead. For HTTPS requests to a host with a pinning config, while pinning is enabled,
 * shouldInterceptRequest opens its own connection with a PinningHostnameVerifier. A failed check
 * there becomes an empty response.
 */
package de.talnolor.security.pinning;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.security.pinning.model.DomainConfig;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class PinningWebViewClient extends WebViewClient {

    public final Context context;
    public final PinningHostnameVerifier hostnameVerifier;

    /**
     * When false, shouldOpenExternally sends out only URLs that fail the prefix check, and the
     * base URL comparison is skipped.
     */
    public final boolean allowExternal;
    public final String baseUrl;
    /**
     * Null or empty turns the prefix check off.
     */
    public final String[] allowedPrefixes;

    public PinningWebViewClient(Context context) {
        this(context, false, null, null);
    }

    public PinningWebViewClient(Context context, boolean allowExternalAfterFirst, @Nullable String baseUrl, @Nullable String[] allowedUrlPrefixes) {
        this.context = context;
        this.allowExternal = allowExternalAfterFirst;
        this.baseUrl = baseUrl;
        this.allowedPrefixes = allowedUrlPrefixes;
        this.hostnameVerifier = new PinningHostnameVerifier(context);
    }

    private void showErrorPage(String errorMessage, WebView view) {
        view.loadDataWithBaseURL(null, "<html><head><title>"
                + context.getString(R.string.haf_error_caption)
                + "</title></head><body><h4>"
                + context.getString(R.string.haf_error_caption)
                + "</h4><p>"
                + errorMessage
                + "</p></body></html>", "text/html", "UTF-8", null);
    }

    /**
     * An offline device gets the offline message instead of the WebView's description. Posting to
     * the main looper with a 10 ms delay runs the page load on the main thread, outside the
     * current callback.
     */
    public final void showErrorDelayed(final WebView webView, String errorMessage) {
        if (!AppUtils.isDeviceOnline(context)) {
            errorMessage = context.getString(R.string.haf_error_device_offline);
        }

        final String errorMsg = errorMessage;

        new Handler(Looper.getMainLooper()).postDelayed(() -> showErrorPage(errorMsg, webView), 10L);
    }

    public final boolean hasTelephony() {
        // device has telephony support
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public final boolean shouldOpenExternally(String url) {
        if (this.allowedPrefixes != null && this.allowedPrefixes.length > 0) {
            boolean isWhitelisted = false;
            for (final String whitelistedPrefix : this.allowedPrefixes) {
                // This is a plain string prefix test, so a prefix ending in app also admits a URL
                // that continues with apps.
                if (url.startsWith(whitelistedPrefix)) {
                    isWhitelisted = true;
                    break;
                }
            }
            if (!isWhitelisted) {
                return AppUtils.viewUrl(context, url);
            }
        }

        if (!this.allowExternal) {
            return false;
        }

        if (this.baseUrl != null) {
            // URLs that share the part before the query string stay in the WebView; for example,
            // base a/b?x=1 and url a/b?y=2 both cut at index 3 to a/b. The > 0 tests require
            // something before the question mark.
            int baseUrlQuery = this.baseUrl.indexOf('?');
            int urlQuery = url.indexOf('?');

            if (baseUrlQuery > 0 && urlQuery > 0 &&
                    this.baseUrl.substring(0, baseUrlQuery).equals(url.substring(0, urlQuery))) {
                return false;
            }

            // Otherwise, a URL in the same directory as the base stays inside; for example, base
            // ending in docs/index and url ending in docs/faq match up to their last slash.
            int baseUrlSlash = this.baseUrl.lastIndexOf('/');
            int urlSlash = url.lastIndexOf('/');

            if (baseUrlSlash > 0 && urlSlash > 0 &&
                    this.baseUrl.substring(0, baseUrlSlash).equals(url.substring(0, urlSlash))) {
                return false;
            }
        }

        // Everything else, including any URL when baseUrl is null, goes to viewUrl, and its result
        // is returned.
        return AppUtils.viewUrl(context, url);
    }

    /**
     * Both values are always null, so onReceivedHttpAuthRequest always falls back to the
     * superclass.
     */
    public final Pair<String, String> getCredentials() {
        return new Pair<>(null, null);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Pair<String, String> credentials = getCredentials();

        if (credentials.first != null && credentials.second != null) {
            handler.proceed(credentials.first, credentials.second);

        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showErrorDelayed(view, description);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures replace the page; a null error or description gives an empty
        // message.
        if (request.isForMainFrame()) {
            showErrorDelayed(view, error != null && error.getDescription() != null ? error.getDescription().toString() : "");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // External handling comes first; returning true tells WebView not to load the URL.
        if (shouldOpenExternally(url)) {
            return true;
        }

        Uri uri = Uri.parse(url);

        // Store, mail and PDF links open through a VIEW intent. A tel link dials only on devices
        // with telephony; otherwise WebView loads it.
        if ("market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost()) ||
                "mailto".equals(uri.getScheme()) ||
                (uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".pdf"))) {
            AppUtils.startActivityIfAvailable(context, new Intent(Intent.ACTION_VIEW, uri));
            return true;

        } else if ("tel".equals(uri.getScheme()) && hasTelephony()) {
            Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            AppUtils.startActivityIfAvailable(context, telIntent);
            return true;
        }

        return false;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        final Uri url = request.getUrl();
        if (url == null) {
            return null;
        }
        // Non-HTTPS requests, disabled pinning and unlisted hosts all return null, so WebView
        // loads them normally.
        if (!"https".equals(url.getScheme())) {
            return null;
        }
        if (!MainConfig.getInstance().isSslPinningEnabled()) {
            return null;
        }
        // Allow everything but listed domains
        final DomainConfig config = hostnameVerifier.findConfigForHost(url.getHost());
        if (config == null) {
            return null;
        }
        // Return an empty response if the pinning config could not be loaded
        if (!hostnameVerifier.isAvailable()) {
            return new WebResourceResponse(null, null, null);
        }
        // Do the handshake by opening a URL connection manually
        // But leave the rest to WebView
        HttpsURLConnection urlConnection = null;
        try {
            urlConnection =
                    (HttpsURLConnection) new URL(url.toString()).openConnection();

            // Copies the request's method and headers onto this connection; no body is written.
            urlConnection.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> requestHeader : request.getRequestHeaders().entrySet()) {
                urlConnection.setRequestProperty(requestHeader.getKey(), requestHeader.getValue());
            }
            // A new verifier reads the XML again for each intercepted request. A pin mismatch
            // makes connect throw SSLPeerUnverifiedException, which is an IOException.
            urlConnection.setHostnameVerifier(new PinningHostnameVerifier(context));
            urlConnection.connect();
            // Null after a successful handshake lets WebView fetch the resource itself, so this
            // connection serves only as a check.
            return null;
        } catch (IOException e) {
            AppUtils.isDebug();

            // An empty response takes the resource's place when the handshake or pin check fails.
            return new WebResourceResponse(null, null, null);
        } finally {
            // The connection is always closed, whether the check passed or failed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

}
