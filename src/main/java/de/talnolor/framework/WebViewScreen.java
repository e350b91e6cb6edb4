package de.talnolor.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.security.pinning.PinningWebViewClient;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.extension.WebViewExtensionsKt;
import de.talnolor.web.CustomTabsLauncher;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WebViewScreen extends TalnolorViewFragment {

    private static final String ARG_URL = "de.talnolor.framework.WebViewScreen.URL";
    private static final String ARG_CALL_EXTERNAL_BROWSER = "de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER";
    private static final String ARG_EXTRA_JS_INTERFACE = "de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE";

    private static final String ARG_EXTRA_ENABLE_DARKMODE = "de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE";
    private static final String ARG_TITLE = "de.talnolor.framework.WebViewScreen.TITLE";
    private static final String ARG_HEADERS = "de.talnolor.framework.WebViewScreen.HEADERS";
    private static final String ARG_DOMAIN_URLS = "de.talnolor.framework.WebViewScreen.DOMAIN_URLS";
    private static final String ARG_POST_DATA = "de.talnolor.framework.WebViewScreen.POST_DATA";
    private static final String ARG_EXTRA_TRACKING_KEY = "de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY";
    private static final String ARG_SHOW_REFRESH_BUTTON = "de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON";
    private static final String ARG_ENABLE_ZOOM = "de.talnolor.framework.WebViewScreen.ENABLE_ZOOM";

    /**
     * True until the first onResume starts loading; later resumes skip the load so the page is not
     * fetched again.
     */
    public boolean loadPending = true;
    /**
     * Kept across view recreation, so the WebView and its page survive when the fragment's view is
     * destroyed and made again.
     */
    public View rootView;
    public WebView webView;

    public String url;
    public String trackingKey = null;
    /**
     * Bound in onAttach, unbound in onDetach, and passed to the chrome client.
     */
    public final CustomTabsLauncher tracker = new CustomTabsLauncher();

    public WebAppInterface jsInterface;
    public BrowserChromeClient chromeClient;
    public String[] domainUrls;
    /**
     * postData and postRequest hold the last loadUrl arguments so onResume and refresh can repeat
     * that load.
     */
    public String postData;
    /**
     * Despite its name, loadUrlWithData uses this only as the clear-history flag; a non-null
     * postData alone selects POST.
     */
    public boolean postRequest;
    public Map<String, String> headers;
    public boolean callExternalBrowser;
    public boolean enableDarkMode;
    public boolean enableZoom;
    public ProgressBar progressBar;
    /**
     * Set when a load starts and consumed by the next onPageFinished, which then clears the back
     * history.
     */
    public boolean clearHistoryPending = false;
    /**
     * Set by either onReceivedError overload and cleared only in refresh.
     */
    public boolean hasError;

    /**
     * Collects settings in a Bundle that build() attaches as fragment arguments, so a fragment
     * recreated by the system reads the same settings in onCreate.
     */
    public static class Builder {

        public final Bundle arguments = new Bundle();

        public Builder(String url) {
            arguments.putString(ARG_URL, url);
        }

        public Builder enableDarkMode() {
            arguments.putBoolean(ARG_EXTRA_ENABLE_DARKMODE, true);
            return this;
        }

        /**
         * Lets the user zoom the page by pinching; the on-screen zoom buttons stay hidden.
         */
        public Builder enableZoom() {
            arguments.putBoolean(ARG_ENABLE_ZOOM, true);
            return this;
        }

        public Builder callExternalBrowser() {
            arguments.putBoolean(ARG_CALL_EXTERNAL_BROWSER, true);
            return this;
        }

        /**
         * Pass a map of header ket/value pairs.
         * <p>
         * Will be used for the initial page loading only.
         * Will <strong>NOT</strong> be used for further page links.
         */
        public Builder headers(@Nullable HashMap<String, String> headers) {
            // A null map is stored as null, and loading then uses plain loadUrl without headers.
            arguments.putSerializable(ARG_HEADERS, headers);
            return this;
        }

        /**
         * Adds an object to use as a JavaScript interface.
         *
         * @param jsInterface The interface object.
         */
        public Builder jsInterface(@Nullable WebAppInterface jsInterface) {
            // Stored as a Serializable; onCreate keeps it only if it reads back as a
            // WebAppInterface.
            arguments.putSerializable(ARG_EXTRA_JS_INTERFACE, jsInterface);
            return this;
        }

        /**
         * A non-null value makes the initial load a POST of this string to the URL.
         */
        public Builder postData(@Nullable String postData) {
            arguments.putString(ARG_POST_DATA, postData);
            return this;
        }

        public Builder trackingKey(@Nullable String trackingKey) {
            arguments.putString(ARG_EXTRA_TRACKING_KEY, trackingKey);
            return this;
        }

        public Builder showRefreshButton() {
            arguments.putBoolean(ARG_SHOW_REFRESH_BUTTON, true);
            return this;
        }

        public Builder title(@Nullable String title) {
            arguments.putString(ARG_TITLE, title);
            return this;
        }

        public Bundle getArguments() {
            return arguments;
        }

        public WebViewScreen build() {
            WebViewScreen fragment = new WebViewScreen();
            fragment.setArguments(arguments);
            return fragment;
        }

    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; settings
     * come from the arguments instead.
     */
    public WebViewScreen() {
    }

    @Override
    public boolean hasInternalBackStates() {
        // Uses the same test as goBack: once any error has happened, back leaves the screen
        // instead of going back in the page.
        return webView.canGoBack() && !hasError;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // goBack returns false when there is no page history to go back to, or after an error.
        addBackAction(this::goBack);

        tracker.bindService(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tracker.unbindService(requireContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the screen was created without arguments, so it must be made
        // through the Builder or given an equivalent Bundle.
        Bundle arguments = requireArguments();

        url = arguments.getString(ARG_URL);
        callExternalBrowser = arguments.getBoolean(ARG_CALL_EXTERNAL_BROWSER);
        enableDarkMode = arguments.getBoolean(ARG_EXTRA_ENABLE_DARKMODE);
        enableZoom = arguments.getBoolean(ARG_ENABLE_ZOOM);
        trackingKey = arguments.getString(ARG_EXTRA_TRACKING_KEY);
        domainUrls = arguments.getStringArray(ARG_DOMAIN_URLS);
        postData = arguments.getString(ARG_POST_DATA);
        // Unchecked cast; Builder.headers stores a HashMap<String, String> or null.
        headers = (Map<String, String>) arguments.getSerializable(ARG_HEADERS);

        Serializable jsInterface = arguments.getSerializable(ARG_EXTRA_JS_INTERFACE);
        // instanceof is false for null, so jsInterface stays null and setupWebView adds no
        // JavaScript interface.
        if (jsInterface instanceof WebAppInterface) {
            this.jsInterface = (WebAppInterface) jsInterface;
        }

        setTitle(arguments.getString(ARG_TITLE));
        enableDefaultMenuActions();

        if (arguments.getBoolean(ARG_SHOW_REFRESH_BUTTON)) {
            addMenuAction(new RefreshMenuAction(Menu.NONE, this::refresh));
        }

        // Each progress report makes the bar determinate. For example, 45 shows the bar at 45, and
        // 100 hides it.
        chromeClient = new BrowserChromeClient(this, tracker, new BrowserChromeClient.PageCallback() {
            @Override
            public void onProgress(int newProgress) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is null only on the first call. Later calls return the cached view, first
        // removing it from its old parent, because a view with a parent cannot be added to another
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.haf_screen_webview, container, false);

            webView = rootView.findViewById(R.id.webview);
            progressBar = rootView.findViewById(R.id.progress_webview);
            // Runs once per cached root and relies on chromeClient, which onCreate has already
            // built.
            setupWebView();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public final void setupWebView() {
        // Remote debugging of web contents is turned on only in debug builds.
        if (AppUtils.isDebug()) WebView.setWebContentsDebuggingEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        if (enableDarkMode) {
            WebViewExtensionsKt.setupDarkmode(webView);
        }
        if (enableZoom) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        }

        // The config flag defaults to false; WebView's cache is shared by the whole app, so
        // clearing it affects every WebView.
        if (AppConfig.getInstance2().getBoolean("WEBVIEW_CLEAR_CACHE_NEW_SCREEN", false)) {
            webView.clearCache(true);
        }

        webView.setWebChromeClient(chromeClient);

        // The client gets the start URL, the external-browser flag and the domain list; each
        // override below adds screen behaviour and also calls the base implementation.
        webView.setWebViewClient(new PinningWebViewClient(requireContext(), callExternalBrowser, url, domainUrls) {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The callback can arrive when the fragment is not added, so the view model is
                // notified only while it is.
                if (WebViewScreen.this.isAdded()) {
                    getViewModelScope().notifyNavigated();
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView webview, String s) {

                Context context = WebViewScreen.this.getContext();
                // The match is case sensitive: a resource ending in ".PDF" goes through normal
                // loading. A null context also falls through to normal loading.
                if (context != null && s.endsWith(".pdf")) {
                    // PDF resources are handed to AppUtils.viewUrl instead of being loaded here
                    AppUtils.viewUrl(context, s);
                } else {
                    super.onLoadResource(webview, s);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // Clearing after the page finishes leaves the newly loaded page as the only
                // history entry, so back cannot return to what came before.
                if (clearHistoryPending) {
                    webView.clearHistory();
                    clearHistoryPending = false;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar stays indeterminate until the chrome client reports progress and
                // switches it to determinate.
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Both overloads set hasError. The one with a request also fires for failing
                // subresources, so a broken image counts as an error too.
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                // Returning true stops the WebView from loading the URL; otherwise
                // PinningWebViewClient decides.
                if (handleUrlLoading(request)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hasError = true;
            }
        });

        if (jsInterface != null) {
            webView.addJavascriptInterface(jsInterface, "WebViewInterface");
        }
    }

    public void runJavascript(final String code) {
        // The code runs in the current page by loading it as a URL; for example, "init()" becomes
        // "javascript:init()".
        runOnUiAndWait(() -> evaluateJavascript(code));
    }

    private void evaluateJavascript(final String code) {
        String url = "javascript:" + code;
        webView.loadUrl(url);
    }

    // returns 'true' when the url is handled here and must not be loaded
    public boolean handleUrlLoading(@NonNull String url) {
        return shouldOverrideUrl(url);
    }

    /**
     * By default no URL is intercepted here.
     */
    public boolean shouldOverrideUrl(@NonNull String url) {
        return false;
    }

    /**
     * The arguments are saved before the view check. If no view exists yet, nothing loads now, and
     * the first onResume performs the load with these saved values.
     */
    public void loadUrl(final String data, final boolean postRequest) {
        postData = data;
        this.postRequest = postRequest;
        if (rootView == null) return;
        runOnUiAndWait(() -> loadUrlWithData(data, postRequest));
    }

    private void loadUrlWithData(String data, boolean clearHistoryAfterLoading) {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        // A non-null data string such as "a=1" is encoded and POSTed. With null data, non-empty
        // headers give a GET with headers, otherwise a plain GET. A null or empty url loads
        // nothing, but the bar is still shown and the flag still set.
        if (url != null && url.length() > 0 && data != null) {
            byte[] postData = ByteArrayTools.codeStringToByteArray(data);
            webView.postUrl(url, postData);
        } else if (url != null && url.length() > 0) {
            if (headers != null && !headers.isEmpty()) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        }
        // Set after the load starts, so the next onPageFinished clears the history.
        clearHistoryPending = clearHistoryAfterLoading;
    }

    public void reloadPage() {
        runOnUi(this::reloadWebView);
    }

    private void reloadWebView() {
        // webView is null until the view has been created.
        if (webView != null) {
            webView.reload();
        }
    }

    public final void trackScreen() {
        if (trackingKey != null) {
            // Screen tracking happens only when a tracking key was passed.
            Webbug.trackScreen(requireActivity(), trackingKey);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        trackScreen();

        if (!loadPending) return;
        loadPending = false;
        loadUrl(postData, postRequest);
    }

    public boolean goBack() {
        if (webView.canGoBack() && !hasError) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void refresh() {
        // After an error, hasError is cleared and the stored load is started again from the
        // initial URL, so back navigation works again. Without an error, the current page is
        // simply reloaded.
        if (hasError) {
            hasError = false;
            loadUrl(postData, postRequest);
        } else {
            webView.reload();
        }
    }
}
