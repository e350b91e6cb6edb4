/*
 * A dialog screen item that shows a WebView, either rendering HTML held as its text value or
 * loading a configured URL. When loading a URL it installs a WebViewDialogClient built with this
 * item. isAllowedUrl checks URLs against the end URL. finishWithUrl stores a reached URL as the
 * text value and leaves the DialogScreen, at most once.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import de.talnolor.android.R;
import de.talnolor.ticketing.dialogsprache.screen.DialogScreen;

/**
 * Item which shows an html payload or loads a url in a Webview to be further interacted with
 */
public class WebViewDialogScreenItem extends DialogScreenItem {

    final Context viewContext;
    private final DialogScreen dialogScreen;

    private String url, variable, endUrl;
    private boolean finished;

    public WebViewDialogScreenItem(Context viewContext, DialogScreen dialogScreen) {
        this.viewContext = viewContext;
        this.dialogScreen = dialogScreen;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        LayoutInflater layoutInflater = LayoutInflater.from(viewContext);
        // A new WebView is inflated on every call, so page state is not kept between calls.
        WebView view = (WebView) layoutInflater.inflate(R.layout.haf_fasttrack_dialogscreenitem_webviewitem, null, false);
        if (view != null) {
            view.getSettings().setJavaScriptEnabled(true);
            view.setHorizontalScrollBarEnabled(false);
            view.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

            // A non-empty String text value wins over url; that path loads with a null base URL
            // and sets no WebViewDialogClient.
            if (getTextValue() != null && getTextValue() instanceof String &&
                    !TextUtils.isEmpty(getTextValue().toString()))

                view.loadDataWithBaseURL(null, getTextValue().toString(), "text/html", "UTF-8", null);
            else if (!TextUtils.isEmpty(url)) {
                view.setWebViewClient(new WebViewDialogClient(this, viewContext));
                view.loadUrl(url);
            }
        }

        return view;
    }

    @Override
    public String getStringValue(Attribute attribute) {
        if (attribute == Attribute.Variable)
            return variable;
        else
            return null;
    }

    @Override
    public void setStringValue(Attribute attribute, String value) {
        // Attributes other than Url, Variable and EndUrl are dropped without reaching the
        // superclass.
        if (attribute == Attribute.Url)
            this.url = value;
        else if (attribute == Attribute.Variable)
            this.variable = value;
        else if (attribute == Attribute.EndUrl)
            this.endUrl = value;
    }

    final boolean isAllowedUrl(String url) {
        if (endUrl != null) {
            String endUrlAlt = endUrl;
            if (endUrlAlt.startsWith("https://"))
                endUrlAlt = "http://" + endUrlAlt.substring(8);
            else if (endUrlAlt.startsWith("http://"))
                endUrlAlt = "https://" + endUrlAlt.substring(7);

            return url.startsWith(endUrl) || url.startsWith(endUrlAlt);
        }

        return true;
    }

    /**
     * Will be called if an end URL was recognized. Stores the url and leaves the DialogScreen with it.
     *
     * @param url The recognized url
     */
    final void finishWithUrl(String url) {
        // The flag is tested and set under the lock so concurrent or repeated calls finish only
        // once; setting the text value and leaving the screen run outside the lock.
        synchronized (this) {
            if (finished)
                // Only finish once
                return;
            finished = true;
        }

        setTextValue(url);
        dialogScreen.leaveWithNewURL();
    }

}
