package de.norlalin.htd.android.lib.ui.view.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of a {@link WebViewMinSize}: tells the view's listener when a page has finished loading,
 * so the caller can size its content to the page.
 */
class MinSizeWebViewClient extends WebViewClient {
    private final WebViewMinSize owner;

    MinSizeWebViewClient(WebViewMinSize owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (owner.webClient != null) {
            owner.webClient.onCallback();
        }
    }
}
