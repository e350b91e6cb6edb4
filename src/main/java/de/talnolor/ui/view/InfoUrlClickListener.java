package de.talnolor.ui.view;

import android.view.View;

import de.talnolor.framework.WebViewScreen;

/**
 * Opens the info URL of an {@link IVConnectionOptionInfoBar} in a web view screen, titled with the
 * bar's text.
 */
class InfoUrlClickListener implements View.OnClickListener {

    private final IVConnectionOptionInfoBar infoBar;
    private final String url;

    InfoUrlClickListener(IVConnectionOptionInfoBar infoBar, String url) {
        this.infoBar = infoBar;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        WebViewScreen screen = new WebViewScreen.Builder(url).title(infoBar.getText()).build();
        infoBar.talnolorApp.screenNavigation.pushScreen(screen, 7);
    }
}
