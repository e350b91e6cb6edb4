/*
 * Shows a web page inside the app. onCreate inflates the layout, sets up the toolbar and a
 * JavaScript-enabled WebView with a pinning client, loads the URL taken from the intent data,
 * binds a location service and then builds the chrome client that drives the progress bar and
 * toolbar title. A missing or invalid URL shows a toast and closes the activity. Services are
 * paired with the lifecycle: the custom-tabs service is bound in onStart and unbound in onStop,
 * and the location service is bound in onCreate and released in onDestroy.
 */
package de.talnolor.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import de.talnolor.common.R;
import de.talnolor.framework.BrowserChromeClient;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.security.pinning.PinningWebViewClient;
import de.talnolor.ui.utils.DarkModeUtilsKt;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;
import de.talnolor.web.CustomTabsLauncher;

/**
 * Displays web content inside the app.
 * The URL is taken from the data part of the intent, an optional title from the "title" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Created with the activity so onStart and onStop can bind and unbind it and the chrome client
     * can use it.
     */
    public final CustomTabsLauncher webHelper = new CustomTabsLauncher();
    /**
     * Stays null until onCreate builds it, which happens after setupWebView has run.
     */
    public BrowserChromeClient webController;

    /**
     * Holds the id returned by bind in onCreate, which onDestroy hands back to release.
     */
    public int locationServiceId;

    public WebView webView;
    public Toolbar toolbar;
    public ProgressBar progressBar;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haf_activity_webview);

        progressBar = findViewById(R.id.progress_webview);

        setupToolbar();
        setupWebView();
        loadUrlFromIntent();

        locationServiceId = LocationServiceFactory.getLocationService(this).bind();
        AppUtils.configureRotation(this);

        webController = new BrowserChromeClient(this, webHelper, new BrowserChromeClient.PageCallback() {
            @Override
            public void onProgress(int progress) {
                if (progressBar != null) {
                    // The bar hides once loading reaches 100 and is indeterminate at 0. For
                    // example, 0 shows a spinning bar, 45 shows a bar filled to 45, and 100 hides
                    // it.
                    ViewUtils.setVisible(progressBar, progress != 100);
                    progressBar.setIndeterminate(progress == 0);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onTitleReceived(String title) {
                // A non-empty "title" extra always wins over the page's own title.
                if (getIntentTitle() == null) {
                    updateToolbarTitle(title);
                }
            }
        });
        // the chrome client only exists now, so attach it to the web view here
        webView.setWebChromeClient(webController);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationServiceFactory.getLocationService(this).release(locationServiceId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's clear icon arrives here as android.R.id.home and closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume, not just once at creation.
        DarkModeUtilsKt.setDarkmodeIfAvailable();
    }

    @Override
    public void onStart() {
        super.onStart();
        webHelper.bindService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        webHelper.unbindService(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the web view's history first and leaves the activity only when there
        // is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public final String getIntentTitle() {
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            // An empty title counts as missing and gives null.
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return null;
    }

    public final void updateToolbarTitle(CharSequence title) {
        // Guarded because toolbar is null until setupToolbar has run.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public final void showToastAndFinish(@StringRes int resId) {
        UiUtils.showToast(this, resId);
        finish();
    }

    public final void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            // With no intent there is no URL at all, so this shows the missing-URL message.
            showToastAndFinish(R.string.haf_error_url_missing);
        } else {
            Uri uri = intent.getData();
            // Two cases give the same invalid-URL message: a URI that fails the check, and a valid
            // URI that yields no target URL.
            if (WebContentUtils.isUriValid(this, uri)) {
                String url = WebContentUtils.getTargetUrl(uri);
                if (url != null) {
                    webView.loadUrl(url);
                } else {
                    showToastAndFinish(R.string.haf_error_url_invalid);
                }
            } else {
                showToastAndFinish(R.string.haf_error_url_invalid);
            }
        }
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The navigation icon lets the user close the page from the toolbar.
        toolbar.setNavigationIcon(R.drawable.haf_action_clear);
        toolbar.setNavigationContentDescription(R.string.haf_descr_close_action);

        String intentTitle = getIntentTitle();
        if (intentTitle != null) {
            updateToolbarTitle(intentTitle);
        }

        // Registering the toolbar as the action bar routes its navigation click to
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        webView = findViewById(R.id.webview);
        // When called from onCreate, webController is still null at this point.
        webView.setWebChromeClient(webController);
        // Page loading is handled by PinningWebViewClient.
        webView.setWebViewClient(new PinningWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Multiple windows are enabled so that new-window requests reach the chrome client.
        webSettings.setSupportMultipleWindows(true);
        // Lets HTTPS pages load some HTTP content, the way a modern browser does.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

}
