/*
 * Handles taps on tariff info boxes. It either opens the box's external link or navigates to a
 * tariff list built from the box's fare sets. The activity, navigator, connection and request
 * parameters are fixed at construction and reused for every click.
 */
package de.talnolor.tariff;

import android.app.Activity;

import de.talnolor.app.ViewNavigation;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.tracking.Webbug;

public class TariffInfoBoxClickHandler implements TariffOverviewAdapter.InfoBoxClickListener {

    public final Activity activity;
    public final ViewNavigation navigator;

    public final Connection connection;
    public final ConnectionRequest requestParams;

    public TariffInfoBoxClickHandler(Activity activity, ViewNavigation navigator, Connection connection, ConnectionRequest requestParams) {
        this.activity = activity;
        this.navigator = navigator;
        this.connection = connection;
        this.requestParams = requestParams;
    }

    @Override
    public void onTariffInfoBoxClick(TariffInfoBoxGroupDefinition groupDefinition, TariffInfoBoxDefinition infoBoxDefinition) {
        ExternalLink externalLink = infoBoxDefinition.getExternalLink();
        // The external link takes precedence. A link with null content falls through to the
        // fare-set check, and a box with neither does nothing.
        if (externalLink != null && externalLink.getContent() != null) {
            // The link object taken from the definition is changed in place, so it carries this
            // connection, the request and the clicked box when it is opened.
            externalLink.setConnection(connection);
            externalLink.setRequestParams(requestParams);
            externalLink.setTariffInfoBox(infoBoxDefinition);
            TariffLinks.openLink(activity, externalLink, navigator, "tariffinfobox-selected");
        } else if (infoBoxDefinition.getFareSets() != null && !infoBoxDefinition.getFareSets().isEmpty()) {
            TariffListFragment tariffListFragment = new TariffListFragment.Companion.Builder()
                    .setTariffInfoBox(infoBoxDefinition)
                    .setTariffInfoBoxGroupDefinition(groupDefinition)
                    .build();
            // Both paths report "tariffinfobox-selected": this one tracks it directly with type
            // "tariff-overview", while the link path passes the name to openLink.
            Webbug.trackEvent("tariffinfobox-selected", new Webbug.Param("type", "tariff-overview"));
            navigator.navigate(tariffListFragment, 7);
        }
    }

}
