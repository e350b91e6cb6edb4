package de.talnolor.advice;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import de.talnolor.security.pinning.PinningWebViewClient;

/**
 * The web view client of the what's-new dialog of {@link WhatsNewDialogHelper}: the skip url closes
 * the dialog, every other page loads as in any pinned web view; load errors are ignored.
 */
class SkipUrlWebViewClient extends PinningWebViewClient {

    private final WhatsNewDialogHelper helper;

    SkipUrlWebViewClient(WhatsNewDialogHelper helper, Context context) {
        super(context);
        this.helper = helper;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (helper.isSkipUrl(url)) {
            helper.getDialog().dismiss();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (helper.isSkipUrl(request.getUrl().toString())) {
            helper.getDialog().dismiss();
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
}
