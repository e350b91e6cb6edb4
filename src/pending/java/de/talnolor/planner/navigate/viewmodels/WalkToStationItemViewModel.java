package de.talnolor.planner.navigate.viewmodels;

import androidx.annotation.NonNull;

import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.formatter.WalkToStationItemViewModelFormatter;
import de.talnolor.utils.ProductResourceProvider;

public class WalkToStationItemViewModel extends NavigateItemViewModel {

    /**
     * @param ivSection                              The walking section.
     * @param sectionBefore                          The journey section used for the text shown after the station name.
     * @param productResourceProvider                A provider for images of the transport mode.
     * @param walkToStationItemViewModelFormatter    A helper class for formatting of input data
     */
    public WalkToStationItemViewModel(@NonNull IVConSection ivSection, @NonNull JourneyConSection sectionBefore, @NonNull ProductResourceProvider productResourceProvider, @NonNull WalkToStationItemViewModelFormatter walkToStationItemViewModelFormatter) {
        // The station name is the walking section's arrival stop, while the text after it comes
        // from the journey section passed as sectionBefore.
        stationName = ivSection.getArrivalStop().getLocation().getName();
        instructionText = walkToStationItemViewModelFormatter.getInstructionText();
        mainImage = productResourceProvider.getDrawable();
        afterStationText = walkToStationItemViewModelFormatter.getAfterStationText(sectionBefore);
        // No product signet, duration or station button is set, so those views stay hidden.
        additionalText = walkToStationItemViewModelFormatter.getAdditionalText(ivSection);
    }

}
