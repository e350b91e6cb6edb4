/*
 * Builds navigation view models, one or two per visible section, depending on the section kind and
 * on whether it or the next section carries change info. A section without change info becomes a
 * journey model if the next section has change info, or a connection model if it is the last
 * section. Other journey sections become a navigation model plus a line model. Any other section
 * adds nothing.
 */
package de.talnolor.planner.connectionslicer;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.planner.navigate.viewmodels.ConnectionViewModel;
import de.talnolor.planner.navigate.viewmodels.JourneyViewModel;
import de.talnolor.planner.navigate.viewmodels.KidsNavigationViewModel;
import de.talnolor.planner.navigate.viewmodels.LineViewModel;
import de.talnolor.planner.navigate.viewmodels.NavigationViewModel;
import de.talnolor.utils.LocationResourceProvider;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyledLineResourceProvider;

public class NavigateConnectionSlicer extends ConnectionSlicer<NavigationViewModel> {

    public NavigateConnectionSlicer(Context context, Connection connection) {
        super(context, connection);
    }

    @Override
    public void addItem(int sectionNum) {
        final ConSection conSection = getSection(sectionNum);
        final ConSection nextConSection = getSection(sectionNum + 1);

        if(conSection == null) {
            return;
        }

        // The journey model uses the product of the next section for its resources, together with
        // the time formatter.
        if (!conSection.hasChangeInfo() && nextConSection != null && nextConSection.hasChangeInfo()) {
            items.add(new JourneyViewModel(context, conSection, nextConSection, new ProductResourceProvider(context, nextConSection), formatters.createNavigateTimeFormatter()));

        } else if (!conSection.hasChangeInfo() && nextConSection == null) {
            // Only a last section without change info reaches here. Its resources come from the
            // section's origin location.
            items.add(new ConnectionViewModel(context, conSection, new LocationResourceProvider(context, conSection.getOrigin().getLocation()), formatters.createNavigateFormatter()));

        } else if(conSection instanceof JourneyConSection) {
            final JourneyConSection journeyConSection = (JourneyConSection) conSection;

            final NavigationViewModel navigationViewModel = new KidsNavigationViewModel(journeyConSection, new ProductResourceProvider(context, conSection), formatters.createNavigateDetailFormatter());
            if (navigationViewModel.hasArrivalTime()) {
                // The tooltip id is the resource key plus "@" and the section index, so each
                // section gets its own id, for example key@2. It is set only when an arrival time
                // exists.
                navigationViewModel.setJourneyId(context.getString(R.string.haf_tooltip_navigate_alternatives_key) + "@" + sectionNum);
            }
            items.add(navigationViewModel);

            final NavigationViewModel lineViewModel = new LineViewModel(journeyConSection, StyledLineResourceProvider.forDetails(context, conSection), formatters.createNavigateStopFormatter());
            if (lineViewModel.hasDelayText()) {
                // The stop tooltip id is set only when the line model has delay text, and it is
                // made unique per section in the same key@index form.
                lineViewModel.setJourneyId(context.getString(R.string.haf_tooltip_navigate_stops_key) + "@" + sectionNum);
            }
            items.add(lineViewModel);
        }
    }
}
