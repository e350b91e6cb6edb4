/*
 * Shows a payment page in a WebView and turns certain page URLs into customer confirm or cancel
 * requests, a success or failure result, or a return to the previous screen. The URL and payment
 * method travel through the fragment arguments: newInstance stores them, onCreate reads them,
 * onCreateView finds the views, and onActivityCreated configures the WebView and loads the URL.
 * That order matters, because onActivityCreated uses the webView and progressBar fields set in
 * onCreateView. Request results come back through onProcessResult, and a customer id stored in
 * preferences under "ID_TO_SEND" links back handling, which may start a cancel request, to result
 * handling, which clears it.
 */
package de.norlalin.htd.android.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import java.util.Set;

import unnamed.AnalyticsEvents;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.ClientInfo;
import unnamed.NavigationListener;
import unnamed.PaymentRequest;
import unnamed.PdfWebViewClient;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RequestConfig;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.TicketRequests;
import unnamed.UrlOpener;
import unnamed.ValueCallback2;

public class PaymentWebViewFragment extends BaseTicketFragment implements ProcessResultListener {

    public String pendingUrl = "";
    public String url = "";
    /**
     * Defaults to empty, so the confirm path skips analytics tracking when no payment method was
     * passed in.
     */
    public String paymentMethod = "";
    public ProgressBar progressBar = null;
    public WebView webView = null;
    public PdfWebViewClient webViewClient = null;

    /**
     * Receives true when a CCDPSuccess.html page is reached and false for CCDPFail.html; it may
     * stay null, in which case those pages are only tracked and popped.
     */
    public ValueCallback2<Boolean> resultCallback;

    // **********************************************************************
    // PUBLIC
    // **********************************************************************

    public void setResultCallback(ValueCallback2<Boolean> callback) {
        this.resultCallback = callback;
    }

    public static PaymentWebViewFragment newInstance(final String url, final String paymentMethod) {
        Bundle extras = new Bundle();
        // Empty or null values are left out of the bundle, so onCreate falls back to its defaults
        // for them.
        if (!TextUtils.isEmpty(paymentMethod)) extras.putString("paymentMethod", paymentMethod);
        if (!TextUtils.isEmpty(url)) extras.putString("url", url);

        PaymentWebViewFragment f = new PaymentWebViewFragment();
        f.setArguments(extras);
        return f;
    }

    public static PaymentWebViewFragment newInstanceForUrl(String url) {
        return newInstance(url, null);
    }

    @Override
    public void onProcessResult(String result) {
        // A pending message takes priority: when one exists, an error dialog is shown built from
        // it and the result, and the result is not handled further.
        String errMsg = ProcessDataHandler.consumePendingMessageText();
        if (!TextUtils.isEmpty(errMsg)) {
            PaymentRequest.Builder builder = new PaymentRequest.Builder();
            builder.setContext(getActivity()).setDescription(result).setToken(errMsg);
            UrlOpener.ErrorDialogs.showErrorFromResult(builder.build());
            return;
        }

        // Only these two result strings lead to navigation; any other result is ignored after the
        // pending-message check.
        boolean isEnough =
                result.equals("logpay.CancelCustomerProcess") || result.equals("generic.ConfirmCustomerProcess");

        if (!isEnough) return;

        // The stored id is cleared before navigating, so a later back press does not start another
        // cancel request for the same customer.
        clearStoredCustomerId();

        NavigationListener navigationListener = getMainCallback();

        if ("generic.ConfirmCustomerProcess".equals(result)) {
            if (!TextUtils.isEmpty(paymentMethod)) {
                AnalyticsEvents.trackAddPaymentInfo(paymentMethod);
            }
            // Two entries are popped on confirm, while cancel leaves through the navigation
            // listener's back handling, and only when that listener is non-null.
            popBackStackTwice();
        } else if (navigationListener != null) {
            navigationListener.onBackPressed();
        }
    }

    /**
     * Called from ProgressChromeClient with the WebView's load percentage. Since onCreateView sets
     * the maximum to 100, a value of 100 hides the bar, while 99 only updates it.
     */
    public void updateProgress(final int progress) {
        progressBar.setProgress(progress);
        if (progress >= progressBar.getMax()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void startProcess(String kundeId) {
        RequestConfig config =
                TicketRequests.cancelCustomer(this, kundeId)
                        .build();
        TaskLauncher.launch(config);
    }

    /**
     * The camelCase key wins when both are present. For example, "...?kunde_id=7" returns "7", and
     * a URL with neither key returns an empty string, not null.
     */
    public final String extractKundeId(String str) {
        Uri url = Uri.parse(str);

        Set<String> params = url.getQueryParameterNames();

        if (params.contains("kundeId")) {
            return url.getQueryParameter("kundeId");
        } else if (params.contains("kunde_id")) {
            return url.getQueryParameter("kunde_id");
        }

        return "";
    }

    /**
     * Like extractKundeId, "orgName" is preferred over "org_name". A non-empty result is
     * lowercased, so "org_name=ABC" yields "abc".
     */
    public final String extractOrgName(String url) {
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();

        String orgName = "";

        if (params.contains("orgName")) {
            orgName = uri.getQueryParameter("orgName");
        } else if (params.contains("org_name")) {
            orgName = uri.getQueryParameter("org_name");
        }

        return StringUtils2.isNotEmpty(orgName) ? orgName.toLowerCase() : orgName;
    }

    public final String extractPaymentMethod(final String str) {
        Uri url = Uri.parse(str);
        // Uri.getQueryParameter returns null when the key is absent, so callers can receive null
        // here.
        return url.getQueryParameter("paymethod_type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLog.info("PaymentWebView", "onActivityCreated");

        webViewClient = new PdfWebViewClient();

        // hook up webview
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(webViewClient);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setDefaultTextEncodingName("");

        // This client replaces the one set a few lines above, so it is the one that intercepts
        // navigation. Returning true stops the WebView from loading that URL, and returning false
        // lets it load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // Confirm URLs come in two shapes: a "/confirm?kundeId" path, or the
                // payment-methods flow URL carrying "kunde_id". Both start the confirm request
                // with values taken from the query.
                if (url.contains("/confirm?kundeId") ||
                        (url.contains("web.PaymentMethodsProcess.flow?")
                                && url.contains("kunde_id"))) {

                    String kundeId = extractKundeId(url);
                    String orgName = extractOrgName(url);

                    startConfirmProcess(kundeId, orgName);

                    return true;

                } else if (url.contains("/cancel?kundeId")) {

                    String kundeId = extractKundeId(url);
                    startProcess(kundeId);

                    return true;

                } else if (url.contains("/portals/web/mobile")
                        || url.contains("CCDPSuccess.html")
                        || url.contains("CCDPFail.html")) {

                    // The callback fires before the isAdded check, so the result is reported even
                    // if the fragment is already detached. "/portals/web/mobile" URLs report
                    // nothing.
                    if (resultCallback != null) {
                        if (url.contains("CCDPSuccess.html")) {
                            resultCallback.accept(true);
                        } else if (url.contains("CCDPFail.html")) {
                            resultCallback.accept(false);
                        }
                    }

                    // The analytics and back-stack steps need an attached fragment; when it is
                    // detached, the method returns before them.
                    if (!isAdded()) return false;

                    String paymentMethod = extractPaymentMethod(url);
                    AnalyticsEvents.trackAddPaymentInfo(paymentMethod);

                    popBackStack();
                    return false;
                }

                return false;
            }
        });

        // The bar was set visible with a maximum of 100 in onCreateView; it starts from zero here
        // and hides once updateProgress reaches that maximum.
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_webview));

        if (StringUtils2.isNotEmpty(url)) {
            webView.loadUrl(url);
        }

        NavigationListener mainCallback = getMainCallback();

        if (mainCallback != null) {
            // Registers this fragment for back presses; onPause calls reset on the same listener.
            mainCallback.setBackHandler(this);
        }
    }

    public final void popBackStackTwice() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        AppLog.info("PaymentWebView", "onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // get parameter
            url = bundle.getString("url", "");

            // The field default of "" is kept unless the key was stored, which newInstance does
            // only for a non-empty value.
            if (bundle.containsKey("paymentMethod")) {
                paymentMethod = bundle.getString("paymentMethod", "");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frag_webview, container, false);

        // find views
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) view.findViewById(R.id.webView1);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        NavigationListener mainCallback = getMainCallback();
        if (mainCallback != null) {
            mainCallback.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.verbose("PaymentWebView", "onResume");

        updateTitle(pendingUrl);
    }

    /**
     * Returns an empty string when nothing is stored, which handleBackPressed treats as "no
     * customer to cancel".
     */
    public final String getStoredCustomerId() {
        return AppPrefs.getPrefs().getString("ID_TO_SEND", "");
    }

    public final void clearStoredCustomerId() {
        AppPrefs.getPrefs().edit().remove("ID_TO_SEND").apply();
    }

    @Override
    public String getScreenTag() {
        return "PaymentWebView";
    }

    @Override
    public void handleBackPressed() {
        super.handleBackPressed();

        // WebView history is used first. Only when there is no page to go back to does back either
        // start the cancel request for a stored customer id or hand the press to the activity.
        if (!webView.canGoBack()) {
            NavigationListener mainCallback = getMainCallback();
            if (mainCallback != null) {
                mainCallback.reset();
            }

            String kundeId = getStoredCustomerId();
            if (!StringUtils2.isEmpty(kundeId)) {
                startProcess(kundeId);
            } else {
                getActivity().onBackPressed();
            }
        } else {
            webView.goBack();
        }
    }

    public final void popBackStack() {
        Activity activity = getActivity();

        // Any exception from popping is swallowed, so the fragment simply stays in place;
        // non-FragmentActivity hosts are skipped.
        try {
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
            }
        } catch (Exception ignored) {

        }
    }

    public final void startConfirmProcess(String kundeId, String orgName) {
        StringBuilder sb = new StringBuilder();

        // Builds the request message as tagged values. For example, kundeId "7" and orgName "abc"
        // give "<kundeId>7</kundeId><orgName>abc</orgName>".
        sb.append("<kundeId>").append(kundeId).append("</kundeId>");
        sb.append("<orgName>").append(orgName).append("</orgName>");

        RequestConfig config =
                new RequestConfig.Builder().setListener(this)
                        .setTitle("generic.ConfirmCustomerProcess")
                        .setMessage(sb.toString())
                        .setText(ClientInfo.get())
                        .build();

        TaskLauncher.launch(config);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }
}
