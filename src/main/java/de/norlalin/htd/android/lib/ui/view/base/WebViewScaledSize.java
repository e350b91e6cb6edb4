/*
 * Hosts a WebView from view_web_scale_size, configured once in createView with single-column
 * layout, default caching, no scrollbars and JavaScript on. A WebViewClient relays two events to
 * optional listeners held in fields. Page-finished notifications go to pageListener, and
 * URL-loading decisions go to overrideUrlListener through the private shouldOverrideUrlLoading.
 * Either listener can be set or replaced at any time, because the client reads the fields on each
 * event.
 */
package de.norlalin.htd.android.lib.ui.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.norlalin.htd.android.lib.R;

import unnamed.OverrideUrlListener;

public class WebViewScaledSize extends InflatedFrameLayout {

    /**
     * Assigned in createView during construction; loadUrl and the settings calls depend on it.
     */
    public WebView webView;
    public PageFinishedListener pageListener;
    public OverrideUrlListener overrideUrlListener;

    public WebViewScaledSize(Context context) {
        super(context);
    }

    public WebViewScaledSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewScaledSize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void createView(View view, AttributeSet attributeSet) {
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is an inner class, so it reads pageListener and overrideUrlListener when each
        // event fires rather than capturing them once.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageListener != null) {
                    pageListener.onPageFinished();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; true means the listener
                // has taken the navigation over.
                return WebViewScaledSize.this.shouldOverrideUrlLoading(url);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_web_scale_size;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private boolean shouldOverrideUrlLoading(String url) {
        // With no listener set this is false, so every navigation loads inside the WebView.
        return overrideUrlListener != null && overrideUrlListener.shouldOverrideUrlLoading(url);
    }

    /**
     * This sets only the page-finished listener; the WebViewClient stays the one made in
     * createView.
     */
    public void setWebClient(PageFinishedListener listener) {
        pageListener = listener;
    }

    public interface PageFinishedListener {

        void onPageFinished();
    }

    public void setOverrideUrlListener(OverrideUrlListener listener) {
        overrideUrlListener = listener;
    }
}
