/*
 * Fills the shared navigation row fields for one connection section. The icon comes from the
 * location provider, both endpoint names from the section's stops and the texts from the label
 * formatter, and then adapter setup and detail loading start.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.content.Context;

import de.talnolor.data.ConSection;
import de.talnolor.formatter.LabelFormatter;
import de.talnolor.utils.LocationResourceProvider;

public class ConnectionViewModel extends NavigationViewModel {

    public ConnectionViewModel(final Context context, ConSection currentConSection, LocationResourceProvider locationResourceProvider, LabelFormatter formatter) {
        icon = locationResourceProvider.getDrawable();
        departureTime = formatter.getTitle();
        originName = currentConSection.getOrigin().getLocation().getName();
        destinationName = currentConSection.getDestination().getLocation().getName();
        title = formatter.formatDate(currentConSection);
        // The subtitle becomes the text that loadConnectionDetails posts to warningText.
        loadConnectionDetails(context, currentConSection, formatter.getSubtitle());
    }
}
