/*
 * Shows either a remote page or an inline HTML string in a WebView, with a progress bar that fills
 * while loading and disappears once it reaches its maximum. onCreateView inflates the layout and
 * looks up the bar and the WebView. onActivityCreated then restores url, htmlData and title from
 * saved state, wires both clients and starts loading, so it relies on onCreateView having run
 * first. onSaveInstanceState writes the same three keys back, and onResume hands the title to the
 * host through updateTitle.
 */
package de.norlalin.htd.android.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import unnamed.AppLog;
import unnamed.AppMessage;
import unnamed.PdfWebViewClient;
import unnamed.StringUtils2;

public class DisruptionWebFragment extends BaseTicketFragment {

    public String title = "Störungsmeldung";

    public PdfWebViewClient webViewClient = null;
    public ProgressBar progressBar = null;
    public WebView webView = null;

    /**
     * Passes each load progress value reported by the WebView to updateProgress before running the
     * superclass callback.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);

            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.info("StoerungsMeldungenWebView", "onAttach()");
    }

    public String url = null;
    public String htmlData = null;

    public DisruptionWebFragment() {
        super();
    }

    /**
     * Takes the URL from the message code and the inline HTML from its subtitle; these are not
     * placed in the arguments bundle, so after recreation they come back only through the keys
     * written in onSaveInstanceState.
     */
    @Deprecated
    public DisruptionWebFragment(AppMessage msg) {
        super();
        url = msg.getCode();
        htmlData = msg.getSubtitle();
    }

    /**
     * Needs progressBar from onCreateView. With the maximum of 100 set there, a report of 100
     * hides the bar, and this method never makes it visible again.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress >= progressBar.getMax()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.info("StoerungsMeldungenWebView", "onActivityCreated");
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            htmlData = savedInstanceState.getString("htmlData");
            // The two-argument getString keeps the current title when the key is absent.
            title = savedInstanceState.getString("title", title);
        }

        webViewClient = new PdfWebViewClient();

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar.setProgress(0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_webview));

        // A non-empty url takes priority; otherwise htmlData is rendered as UTF-8 HTML with a null
        // base URL.
        if (StringUtils2.isNotEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("htmlData", htmlData);
        outState.putString("title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frag_webview, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) view.findViewById(R.id.webView1);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.verbose("StoerungsMeldungenWebView", "onResume");
        updateTitle(title);
    }

    @Override
    public String getScreenTag() {
        return "StoerungsMeldungenWebView";
    }

}
