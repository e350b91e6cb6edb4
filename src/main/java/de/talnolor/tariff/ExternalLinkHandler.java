/*
 * Handles tariff entry clicks by passing the clicked link and title, together with the activity
 * and navigation given at construction, to TariffLinks.openLink, which opens the link.
 */
package de.talnolor.tariff;

import android.app.Activity;

import de.talnolor.app.ViewNavigation;

public class ExternalLinkHandler implements TariffEntryView.TariffClickListener {

    public final Activity activity;
    public final ViewNavigation linkHandler;

    public ExternalLinkHandler(Activity activity, ViewNavigation linkHandler) {
        this.activity = activity;
        this.linkHandler = linkHandler;
    }

    @Override
    public void onTariffClick(ExternalLink link, String title) {
        TariffLinks.openLink(activity, link, linkHandler, title);
    }

}
