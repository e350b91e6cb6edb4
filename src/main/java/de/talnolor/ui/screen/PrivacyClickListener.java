/*
 * Builds a web view screen for the privacy policy from string resources read through the screen's
 * context, and pushes it on the screen's view navigation.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.framework.WebViewScreen;
import de.talnolor.net.UrlBuilder;

/**
 * Settings row "privacy": opens the privacy policy in a web view.
 */
class PrivacyClickListener implements View.OnClickListener {
    private final SettingsScreen screen;

    PrivacyClickListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Context context = screen.getContext();
        // The link resource is passed through UrlBuilder.resolveUrl, so the web view gets the
        // resolved form rather than the raw resource text.
        String privacyUrl = UrlBuilder.resolveUrl(context, context.getString(R.string.haf_privacy_link_url));
        WebViewScreen webViewScreen = new WebViewScreen.Builder(privacyUrl)
                .title(context.getString(R.string.haf_nav_title_privacy))
                .build();
        ViewNavigationKt.getViewNavigation(screen).pushScreen(webViewScreen, 7);
    }
}
