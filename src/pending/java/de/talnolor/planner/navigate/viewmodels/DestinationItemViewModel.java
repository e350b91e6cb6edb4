/*
 * Fills the base navigation item for arriving at the destination. The image comes from the
 * location provider, the instruction and additional text come from the formatter, and the arrival
 * stop's name is used as the station name.
 */
package de.talnolor.planner.navigate.viewmodels;

import androidx.annotation.NonNull;

import de.talnolor.data.IVConSection;
import de.talnolor.formatter.DestinationItemViewModelFormatter;
import de.talnolor.utils.LocationResourceProvider;

public class DestinationItemViewModel extends NavigateItemViewModel {

    public DestinationItemViewModel(@NonNull IVConSection conSection, @NonNull LocationResourceProvider locationResourceProvider, @NonNull DestinationItemViewModelFormatter formatter) {
        mainImage = locationResourceProvider.getDrawable();
        instructionText = formatter.getInstructionText();
        // The same name is also used as the after-station text. Duration, signet, station button
        // and alternatives stay null, so those views stay hidden.
        stationName = conSection.getArrivalStop().getLocation().getName();
        afterStationText = conSection.getArrivalStop().getLocation().getName();
        additionalText = formatter.getAdditionalText(conSection);
    }
}
