/*
 * Wraps an AlertDialog whose whole content is a WebView loading the configured what's-new URL.
 * Requests under /assets/ are answered from bundled app assets, and all other requests go to the
 * pinning client. The page closes the dialog by navigating to the skip URL. New windows it opens
 * are handed to a custom-tabs launcher.
 */
package de.talnolor.advice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebViewAssetLoader;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.framework.WebWindowHandlerKt;
import de.talnolor.security.pinning.PinningWebViewClient;
import de.talnolor.utils.extension.WebViewExtensionsKt;
import de.talnolor.web.CustomTabsLauncher;

public class WhatsNewDialog {

    public final AlertDialog dialog;

    public final Context context;

    /**
     * context must be set before createContentView runs, because inflation and the asset loader
     * use it; dialog is still unassigned then but is only read later inside client callbacks.
     */
    public WhatsNewDialog(Activity activity) {
        context = activity;
        dialog = new AlertDialog.Builder(activity, android.R.style.ThemeOverlay)
                .setView(createContentView())
                .create();
    }

    @SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
    public final ViewGroup createContentView() {
        ViewGroup content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_dialog_whats_new, null);

        WebView webView = content.findViewById(R.id.webview_whats_new);
        WebViewExtensionsKt.setupDarkmode(webView);

        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder().addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(context)).build();
        webView.setWebViewClient(new PinningWebViewClient(context) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null response means the URL is outside the /assets/ path handler.
                WebResourceResponse response = assetLoader.shouldInterceptRequest(request.getUrl());
                if (response == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                return response;
            }

            // Both overloads check the same skip URL, since the platform calls the String form on
            // older API levels and the request form on newer ones.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSkipUrl(url)) {
                    dialog.dismiss();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (isSkipUrl(request.getUrl().toString())) {
                    dialog.dismiss();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are ignored.
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors are ignored.
            }
        });

        final WebSettings webviewSettings = webView.getSettings();
        webviewSettings.setLoadWithOverviewMode(true);
        webviewSettings.setJavaScriptEnabled(true);
        // Without multiple-window support, the WebView would not call onCreateWindow, and popup
        // links would load in this view.
        webviewSettings.setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return WebWindowHandlerKt.handleCreateWindow(view, new CustomTabsLauncher(), isUserGesture, resultMsg);
            }
        });

        webView.loadUrl(AppConfig.getInstance2().getWhatsNewUrl());

        return content;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Replaces any earlier listener; it also fires when the skip URL dismisses the dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    public final boolean isSkipUrl(String url) {
        return "whatsnew://skip".equals(url);
    }
}
