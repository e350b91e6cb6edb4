/*
 * Reacts to a click on a tariff info box, using the connection and request parameters given at
 * construction. A box with a link that has content goes to ExternalLinkController together with
 * the connection and the box. Otherwise the box's fare sets, if any, are turned into tariff groups
 * and shown in a tariff list screen. A box with neither does nothing.
 */
package de.talnolor.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.tracking.Webbug;

import java.util.List;

public class TariffInfoBoxClickListener implements TariffInfoBoxGroupAdapter.InfoBoxClickListener {
    private Connection connection;
    private ConnectionRequest requestParams;
    private TalnolorViewNavigation navigation;
    private TalnolorContext context;

    /**
     * @param context the TalnolorContext
     * @param currentViewNavigation the current TalnolorViewNavigation
     * @param connection the connection
     * @param requestParams the connection request parameters, can be null
     */
    public TariffInfoBoxClickListener(@NonNull TalnolorContext context, @NonNull TalnolorViewNavigation currentViewNavigation, @NonNull Connection connection, @Nullable ConnectionRequest requestParams) {
        this.context = context;
        this.navigation = currentViewNavigation;
        this.connection = connection;
        this.requestParams = requestParams;
    }

    @Override
    public void onClick(@NonNull TariffInfoBoxDefinition tariffInfoBoxDefinition) {
        // The info box definition may carry no external link; in that case the fare set fallback
        // below is used.
        ExternalLink externalLink = tariffInfoBoxDefinition.getExternalLink();

        // The connection and box are attached before dispatch so an app-context link to the tariff
        // overview can open a list: with non-null request parameters it uses the connection, and
        // with null ones it can fall back to this info box.
        if (externalLink != null && externalLink.getContent() != null) {
            externalLink.setConnection(connection, requestParams);
            externalLink.setTariffInfoBox(tariffInfoBoxDefinition);
            ExternalLinkController.onExternalLinkClick(context.getContext(), externalLink, navigation, context, "tariffinfobox-selected");
        } else if (tariffInfoBoxDefinition.getFareSets() != null && !tariffInfoBoxDefinition.getFareSets().isEmpty()) {
                // Builds the groups from the connection's tariff and this box's fare sets, and
                // stores them on the box before the box is passed to the list screen.
                TariffController tariffController = new TariffController();
                List<TariffGroup> tariffList = tariffController.getTariffListForTariffInfo(context.getContext(), context.getTalnolorViewNavigation(), connection.getTariff(), tariffInfoBoxDefinition.getFareSets());
                tariffInfoBoxDefinition.setTariffList(tariffList);
                TariffListScreen fareListScreen = new TariffListScreen(context, navigation.getCurrentView(), tariffInfoBoxDefinition);

                // Logged with the same key that is passed to the external link path, with the type
                // set to tariff-overview.
                Webbug.trackEvent("tariffinfobox-selected", new Webbug.Param("type", "tariff-overview"));
                context.getTalnolorViewNavigation().showView(fareListScreen, navigation.getCurrentView(), 7);
        }
    }
}
