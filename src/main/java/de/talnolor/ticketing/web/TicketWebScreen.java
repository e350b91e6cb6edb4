/*
 * Hosts a ticket shop web page in a fragment and bridges it to native features. newInstance stores
 * the arguments, and onAttach reads them, registers the authentication and data helpers and
 * back-press handling, and subscribes handleIntent for Intent.ACTION_VIEW. onCreateView then
 * builds the WebView with the WebViewTicketing JavaScript interface, window, file chooser and
 * geolocation handling, and loads the shop URL. Native results go back into the page as
 * javascript: URLs calling redirectResult, setAuthCode or resultData, each scheduled through
 * runOnUi. The redirected and pendingReload flags link an external browser visit to a redirect
 * returning through handleIntent, and onResume evaluates them. onDetach undoes the registrations
 * from onAttach.
 */
package de.talnolor.ticketing.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.android.config.RuntimeConfig;
import de.talnolor.app.WebEventListener;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.permission.LocationPermissionRationale;
import de.talnolor.app.permission.PermissionCheckResultMap;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.framework.FileChooserHandler;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.WebWindowHandlerKt;
import de.talnolor.security.pinning.PinningWebViewClient;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.extension.WebViewExtensionsKt;
import de.talnolor.web.CustomTabsLauncher;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

public class TicketWebScreen extends TalnolorViewFragment {

    /**
     * Argument keys that newInstance writes and onAttach reads; each is prefixed with the class
     * name to keep it distinct within the bundle.
     */
    private static final String EXTRA_URL = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_URL";
    private static final String EXTRA_SHP_CTX = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_SHP_CTX";
    private static final String EXTRA_RECON_KEY = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_RECON_KEY";
    private static final String EXTRA_LOCATION_ID = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_LOCATION_ID";
    private static final String EXTRA_ADD_DATA = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_ADD_DATA";

    private static final String EXTRA_PROVIDER = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_PROVIDER";
    private static final String EXTRA_LEAVE_DIALOG = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_LEAVE_DIALOG";

    /**
     * Set when a redirect deep link arrives through handleIntent; onResume reads it and clears it
     * together with pendingReload.
     */
    public boolean redirected;
    /**
     * Set when a link to another host was opened outside the WebView, so onResume knows the user
     * is coming back from it.
     */
    public boolean pendingReload;

    public WebView webView;
    public FileChooserHandler permissionsRequest2;
    public final GeolocationPermissionHandler geolocationHandler = new GeolocationPermissionHandler();

    public String url;
    public String shopContext;
    public String referenceKey;
    public String locationId;
    public String addData;
    public String provider;
    public boolean leaveDialog;

    /**
     * Helpers keyed "eos_shop" and "openid", filled in onAttach before onCreateView hands the map
     * to the JavaScript interface.
     */
    public final Map<String, TicketAuthenticationHelper> authHelpers = new HashMap<>();
    /**
     * Set only for the EOS ticketing system; otherwise it stays null and is passed to the
     * JavaScript interface as null.
     */
    public EosDataRequestHelper dataRequestHelper;

    public final CustomTabsLauncher externalLinkHandler = new CustomTabsLauncher();

    /**
     * All values go into the arguments bundle, so they survive fragment recreation; the fields
     * stay empty until onAttach reads them back.
     */
    public static TicketWebScreen newInstance(String uri, String name, String referenceKey, String locationIdResult, String additionalData, String provider, boolean leaveDialog) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, uri);
        bundle.putString(EXTRA_SHP_CTX, name);
        bundle.putString(EXTRA_RECON_KEY, referenceKey);
        bundle.putString(EXTRA_LOCATION_ID, locationIdResult);
        bundle.putString(EXTRA_ADD_DATA, additionalData);
        bundle.putString(EXTRA_PROVIDER, provider);
        bundle.putBoolean(EXTRA_LEAVE_DIALOG, leaveDialog);

        TicketWebScreen screen = new TicketWebScreen();
        screen.setArguments(bundle);
        return screen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registers handleIntent with the host activity for Intent.ACTION_VIEW; onDetach calls
        // onMessage with the same action to drop it.
        if (requireActivity() instanceof WebEventListener) {
            ((WebEventListener) requireActivity()).onRequest(this::handleIntent, Intent.ACTION_VIEW);
        }

        Bundle args = getArguments();
        if (args != null) {
            // The built URL is what gets loaded, and it is also the reference for the host
            // comparisons in link loading and geolocation prompts.
            url = TicketWebUtilsKt.buildTicketingUrl(context, args.getString(EXTRA_URL));
            shopContext = args.getString(EXTRA_SHP_CTX);
            referenceKey = args.getString(EXTRA_RECON_KEY);
            locationId = args.getString(EXTRA_LOCATION_ID);
            addData = args.getString(EXTRA_ADD_DATA);
            provider = args.getString(EXTRA_PROVIDER);
            leaveDialog = args.getBoolean(EXTRA_LEAVE_DIALOG);

        }

        // Bound here and unbound in onDetach, so external links go through it only while the
        // screen is attached.
        externalLinkHandler.bindService(context);

        enableDefaultMenuActions();
        // Registered with the fragment as owner. Back first walks the WebView history, then either
        // asks for confirmation when leaveDialog is set or leaves the screen directly.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (leaveDialog) {
                    TicketWebUtilsKt.showLeaveConfirmDialog(requireContext(), TicketWebScreen.this.title, (dialog, which) -> confirmLeave(dialog, which));
                } else {
                    getViewModelScope().goBack();
                }
            }

            // dialog and which are ignored; any call of this listener leaves the screen.
            private void confirmLeave(DialogInterface dialog, int which) {
                getViewModelScope().goBack();
            }
        });

        if (TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS)) {
            authHelpers.put("eos_shop", new EosTicketAuthenticationHelper(requireActivity(), this));
            dataRequestHelper = new EosDataRequestHelper(requireActivity(), this);
        }

        if (RuntimeConfig.INSTANCE.hasProvider("de.talnolor.auth.TOKEN")) {
            authHelpers.put("openid", new OpenidTicketAuthenticationHelper(requireActivity(), this));
        }

        // Only helpers already in the map at this point get registered, so every helper must be
        // added above this loop.
        for (TicketAuthenticationHelper helper : authHelpers.values()) {
            helper.register();
        }

        if(dataRequestHelper != null) {
            dataRequestHelper.register();
        }

        // closeScreen is handed to assertConnectivity as the action that leaves this screen.
        AppUtils.assertConnectivity(context, this::closeScreen);
    }

    /**
     * Intents without data are ignored. A host of "redirect" copies each query parameter into a
     * map, keeping only the first value of a repeated name; for example, a=1&b=2 yields {a=1,
     * b=2}. For any other host, only a "code" parameter is used, and an intent with neither does
     * nothing.
     */
    public void handleIntent(Intent intent) {
        if (intent.getData() != null) {
            Uri data = intent.getData();

            if ("redirect".equals(data.getHost())) {
                redirected = true;

                Map<String, String> values = new HashMap<>();
                for (String name : data.getQueryParameterNames()) {
                    values.put(name, data.getQueryParameter(name));
                }
                redirectResult2(false, values);
            } else {
                String code = data.getQueryParameter("code");
                if (code != null) {
                    // The argument order differs from the page call, which receives setAuthCode
                    // with the code value, "inter_app", "code" and null, in that order.
                    requestAuthCode("inter_app", null, "code", code);
                }
            }
        }
    }

    /**
     * WebView calls must run on the UI thread, so the script is scheduled there; b becomes the
     * first argument of redirectResult.
     */
    public final void redirectResult2(boolean b, Map<String, String> values) {
        runOnUi(() -> sendRedirectResult(values, b));
    }

    public void requestAuthCode(String originKey, String heightKey, String typeKey, String producttype) {
        runOnUi(() -> sendAuthCode(producttype, originKey, typeKey, heightKey));
    }

    public void postResultData(String resultData, String screenTitle, String ticketCode, String shopOrderId) {
        runOnUi(() -> sendResultData(resultData, screenTitle, ticketCode, shopOrderId));
    }

    /**
     * A null map gives null params, and the boolean is written as the literal true or false; a map
     * {id=7} becomes the JSONObject {"id":"7"}.
     */
    private void sendRedirectResult(Map data, boolean success) {
        JSONObject params = (data != null) ? new JSONObject(data) : null;
        webView.loadUrl("javascript:redirectResult(" + success + ", " + TicketWebUtilsKt.toJsonLiteral(params) + ")");
    }

    /**
     * Returns Unit so it fits the Kotlin callback taken by assertConnectivity.
     */
    private Unit closeScreen() {
        getViewModelScope().goBack();
        return Unit.INSTANCE;
    }

    /**
     * Each argument goes through toJsonLiteral and reaches the page in the order producttype,
     * originKey, typeKey, heightKey.
     */
    private void sendAuthCode(String producttype, String originKey, String typeKey, String heightKey) {
        WebView view = this.webView;
        StringBuilder script = new StringBuilder();
        script.append("javascript:setAuthCode(");
        script.append(TicketWebUtilsKt.toJsonLiteral(producttype));
        script.append(",");
        script.append(TicketWebUtilsKt.toJsonLiteral(originKey));
        script.append(",");
        script.append(TicketWebUtilsKt.toJsonLiteral(typeKey));
        script.append(",");
        script.append(TicketWebUtilsKt.toJsonLiteral(heightKey));
        script.append(")");
        view.loadUrl(script.toString());
    }

    private void sendResultData(String resultData, String screenTitle, String ticketCode, String shopOrderId) {

        WebView view = this.webView;
        StringBuilder script = new StringBuilder();
        script.append("javascript:resultData(");
        script.append(TicketWebUtilsKt.toJsonLiteral(resultData));
        script.append(",");
        script.append(TicketWebUtilsKt.toJsonLiteral(screenTitle));
        script.append(",");
        script.append(TicketWebUtilsKt.toJsonLiteral(ticketCode));
        script.append(",");
        script.append(TicketWebUtilsKt.toJsonLiteral(shopOrderId));
        script.append(")");
        view.loadUrl(script.toString());
    }

    /**
     * True exactly when the WebView has history to go back to, matching the first branch of the
     * back handler.
     */
    @Override
    public boolean hasInternalBackStates() {
        return webView.canGoBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, before onCreateView installs the chrome client that passes file
        // chooser requests to it.
        this.permissionsRequest2 = new FileChooserHandler(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_ticket_web, container, false);

        webView = view.findViewById(R.id.ticket_web_content);
        // Every load bypasses the cache, and multiple windows are enabled so that new-window
        // requests reach onCreateWindow below.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // The interface receives the values read in onAttach, the filled helper map, and
        // webView::loadUrl for pushing scripts back into the page.
        webView.addJavascriptInterface(new TicketJavaScriptInterface(getViewLifecycleOwner(), requireActivity(),
                getViewModelScope(), shopContext, referenceKey,
                locationId, addData, provider, authHelpers, dataRequestHelper, webView::loadUrl), "WebViewTicketing");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return WebWindowHandlerKt.handleCreateWindow(view, externalLinkHandler, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Only origins whose host matches the shop URL host, ignoring case, go to
                // geolocationHandler; other prompts get no answer here.
                String domain = Uri.parse(origin).getHost();
                String thisDomain = Uri.parse(url).getHost();
                if (domain.equalsIgnoreCase(thisDomain)) {
                    geolocationHandler.request(origin, callback);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String text) {
                super.onReceivedTitle(webView, text);

                // Empty or null titles are skipped, so the previous title stays on the screen and
                // in the activity.
                if (!TextUtils.isEmpty(text)) {
                    TicketWebScreen.this.setTitle(text);
                    requireActivity().setTitle(text);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return permissionsRequest2.startFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
        webView.setWebViewClient(new PinningWebViewClient(requireContext()) {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // isAdded stops navigation notices once the fragment is no longer attached.
                if (TicketWebScreen.this.isAdded()) {
                    getViewModelScope().notifyNavigated();
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // When the device is offline, the offline message replaces the WebView's error
                // description. The page is then swapped for a small HTML page with the caption and
                // that text, loaded without a base URL.
                String shownDescription = (!AppUtils.isDeviceOnline(requireContext())) ? requireContext().getString(R.string.haf_error_device_offline) : description;
                String errorPageUrl = "<html><head><title>"
                        + requireContext().getResources().getString(R.string.haf_error_caption)
                        + "</title></head><body><h4>"
                        + requireContext().getResources().getString(R.string.haf_error_caption)
                        + "</h4><p>"
                        + shownDescription
                        + "</p></body></html>";
                view.loadDataWithBaseURL(null, errorPageUrl, "text/html", "UTF-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are compared against the stored shop URL, not the page currently shown. A
                // URL without a host, such as a relative or mailto link, yields null and is left
                // to the parent client.
                Uri requested = Uri.parse(url);
                Uri current = Uri.parse(TicketWebScreen.this.url);

                String newHost = requested.getHost();
                String oldHost = current.getHost();
                // links to other hosts are opened outside of the web view
                if (newHost != null && !newHost.equalsIgnoreCase(oldHost)) {
                    // If no app opens the link, a missing-browser dialog appears and pendingReload
                    // is not set. Returning true keeps the WebView from loading the link either
                    // way.
                    if (!externalLinkHandler.openUrl(requireActivity(), url)) {
                        new AlertDialog.Builder(requireContext())
                                .setTitle(R.string.haf_error_caption)
                                .setMessage(R.string.haf_error_no_browser_installed)
                                .setPositiveButton(R.string.haf_ok, null).show();
                    } else {
                        pendingReload = true;
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        WebViewExtensionsKt.setupDarkmode(webView);
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView is destroyed with the view hierarchy and the reference is cleared; the next
        // onCreateView builds a new one.
        webView.destroy();
        webView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Mirrors onAttach: removes the ACTION_VIEW subscription, unbinds the link launcher, then
        // cancels and unregisters each helper.
        if (requireActivity() instanceof WebEventListener) {
            ((WebEventListener) requireActivity()).onMessage(Intent.ACTION_VIEW);
        }

        externalLinkHandler.unbindService(requireContext());

        for (TicketAuthenticationHelper helper : authHelpers.values()) {
            helper.cancel();
            helper.unregister();
        }
        authHelpers.remove("eos_shop");
        if(dataRequestHelper != null) {
            dataRequestHelper.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // returning from an external link without a redirect reports a cancelled redirect
        if (pendingReload && !redirected) {
            redirectResult2(true, null);
        }
        // Both flags are cleared on every resume, so each external visit is evaluated only once.
        pendingReload = false;
        redirected = false;
    }

    @Override
    public void onPermissionsResult(Map<String, Boolean> results) {
        // Only the fine location grant is passed to the pending geolocation prompt.
        geolocationHandler.invokeCallback(CoreUtilsKt.isItTrue(results.get(Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    /**
     * Holds the latest WebView geolocation prompt until the permission outcome is known; a new
     * request overwrites the stored origin and callback.
     */
    public class GeolocationPermissionHandler {
        public String pageUrl;
        public GeolocationPermissions.Callback callback;

        public void request(String originUrl, GeolocationPermissions.Callback callback) {
            LocationPermissionChecker checker = new LocationPermissionChecker(requireContext());
            pageUrl = originUrl;
            this.callback = callback;
            // If permissions are already granted, the prompt is answered at once. Otherwise
            // PermissionRequest asks for them, showing the location rationale, and reports through
            // handlePermissionResult.
            if (checker.areAllPermissionsGranted()) {
                invokeCallback(true);
            } else {
                new PermissionRequest(getPermissionsRequest(), checker, new LocationPermissionRationale(getContext()), this::handlePermissionResult)
                        .requestPermissionIfNecessaryJVM(getViewLifecycleOwner());
            }
        }

        private void handlePermissionResult(PermissionCheckResultMap permissionResult) {
            // Geolocation is allowed only when every requested permission was granted.
            invokeCallback(permissionResult.allGranted());
        }

        public void invokeCallback(boolean isAllowed) {
            // retain is false, so the WebView does not keep the decision and asks again on later
            // requests.
            callback.invoke(pageUrl, isAllowed, false);
        }
    }
}
