/*
 * Fills the shared navigation row fields for a journey section, then sets up adapters and detail
 * loading. The origin and start text come from the current section, but the end text comes from
 * the separately selected section.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.content.Context;

import de.talnolor.data.ConSection;
import de.talnolor.formatter.DescriptionFormatter;
import de.talnolor.utils.ProductResourceProvider;

public class JourneyViewModel extends NavigationViewModel {


    public JourneyViewModel(Context context, ConSection currentConSection, ConSection selectedConnectionSection, ProductResourceProvider productResourceProvider, DescriptionFormatter formatter) {
        super();
        originName = currentConSection.getOrigin().getLocation().getName();
        departureTime = formatter.getHeader();
        icon = productResourceProvider.getDrawable();
        // Formats the end from selectedConnectionSection, not from the current section.
        destinationName = formatter.formatEnd(selectedConnectionSection);
        title = formatter.formatStart(currentConSection);
        // The footer becomes the text that loadConnectionDetails posts to warningText.
        loadConnectionDetails(context, currentConSection, formatter.getFooter());
    }
}
