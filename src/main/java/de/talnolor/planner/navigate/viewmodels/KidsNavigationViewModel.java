/*
 * Builds a navigation row from a journey section for the kids layout, with its texts taken from
 * the item formatter. A config flag moves the platform into destinationName. The formatter and
 * section are kept so the title can be reformatted later, and getUniqueStops lists the other
 * journeys of the section's frequency, one per name and destination.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.app.AppConfig;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.formatter.ItemTextFormatter;
import de.talnolor.utils.ProductResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class KidsNavigationViewModel extends NavigationViewModel {

    public final JourneyConSection connection;
    public final ItemTextFormatter formatter;
    public final boolean platformAtTop;

    public KidsNavigationViewModel(JourneyConSection connection, ProductResourceProvider productResourceProvider, ItemTextFormatter formatter) {
        this.connection = connection;
        this.formatter = formatter;
        // Read once per instance; it defaults to false when the key is unset.
        platformAtTop = AppConfig.getInstance2()
                .getBoolean("KIDS_NAVIGATION_PLATFORM_AT_TOP", false);
        icon = productResourceProvider.getDrawable();
        journey = connection.getJourney().getProduct();
        departureTime = formatter.formatName(connection);
        originName = connection.getJourney().getDestination();
        // The status includes the platform only when the platform is not shown at the top.
        title = formatter.formatStatus(connection, !platformAtTop);
        arrivalTime = formatter.formatDuration(connection);
        // With the flag off, destinationName stays null, so hasDestinationName reports false.
        if (platformAtTop) {
            destinationName = formatter.formatPlatform(connection);
        }
    }

    @Override
    public void updateTitle() {
        title = formatter.formatStatus(connection, !platformAtTop);
    }

    @Override
    public List<Journey2> getUniqueStops() {
        JourneyFrequency frequency = connection.getJourney().getFrequency();
        if (frequency == null) {
            return null;
        }
        List<Journey2> uniqueStops = new ArrayList<>();
        List<String> connectionStops = new ArrayList<>();
        // Seeds the key list with this section's own key, so journeys with the same name and
        // destination are left out. A key is the name followed by the destination, so "S1" and
        // "Nord" give "S1Nord".
        connectionStops.add(connection.getName() + connection.getJourney().getDestination());
        for (Journey2 otherConnection : frequency.getJourneys()) {
            String connectionId = otherConnection.getProduct().getName() + otherConnection.getDestination();
            if (!connectionStops.contains(connectionId)) {
                uniqueStops.add(otherConnection);
                connectionStops.add(connectionId);
            }
        }
        return uniqueStops;
    }
}
