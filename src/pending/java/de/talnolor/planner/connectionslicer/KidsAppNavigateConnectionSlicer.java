/*
 * Builds the navigation items for a connection one section at a time, choosing item types by the
 * kind of the section and of the one after it. An IVConSection becomes a walk-to-station item when
 * a journey follows, or a destination item when it is the last section. A journey section yields
 * one item for boarding and one for the ride.
 */
package de.talnolor.planner.connectionslicer;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.planner.navigate.viewmodels.DestinationItemViewModel;
import de.talnolor.planner.navigate.viewmodels.EnterProductItemViewModel;
import de.talnolor.planner.navigate.viewmodels.JourneyConSectionItemViewModel;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.planner.navigate.viewmodels.WalkToStationItemViewModel;
import de.talnolor.utils.LocationResourceProvider;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyledLineResourceProvider;

public class KidsAppNavigateConnectionSlicer extends ConnectionSlicer<NavigateItemViewModel> {

    public KidsAppNavigateConnectionSlicer(@NonNull Context context, @NonNull Connection connection) {
        super(context, connection);
    }

    @Override
    public void addViewModelsForSection(int sectionIndex) {
        ConSection section = getSection(sectionIndex);
        // The branches below treat a null next section as the end of the connection.
        ConSection next = getSection(sectionIndex + 1);
        if (section instanceof IVConSection && next != null && next instanceof JourneyConSection) {
            // The icon comes from the following journey, which is the product the walk leads to.
            viewModels.add(new WalkToStationItemViewModel((IVConSection) section, (JourneyConSection) next,
                    new ProductResourceProvider(context, next),
                    formatterFactory.createWalkToStationItemFormatter()));
        } else if (section instanceof IVConSection && next == null) {
            viewModels.add(new DestinationItemViewModel((IVConSection) section,
                    new LocationResourceProvider(context, section.getArrivalStop().getLocation()),
                    formatterFactory.createDestinationItemFormatter()));
        } else if (section instanceof JourneyConSection) {
            viewModels.add(new EnterProductItemViewModel((JourneyConSection) section,
                    new ProductResourceProvider(context, section),
                    formatterFactory.createEnterProductItemFormatter()));
            // Journey sections add two items each, so the item count and section count differ.
            viewModels.add(new JourneyConSectionItemViewModel((JourneyConSection) section,
                    StyledLineResourceProvider.forDetails(context, section),
                    formatterFactory.createJourneyConSectionItemFormatter()));
        }
    }
}
