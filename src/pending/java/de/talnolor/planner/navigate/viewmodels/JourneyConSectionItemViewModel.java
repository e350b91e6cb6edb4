/*
 * Builds the navigation item for riding along one journey section. The constructor fills the texts
 * from the formatter and the image from the line provider, uses the section itself as the signet
 * product and takes the station name from the arrival stop. The list of stops is built only when
 * first requested, using the provider's line background color, and is then cached in
 * detailsAdapter.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.data.JourneyConSection;
import de.talnolor.formatter.JourneyConSectionItemViewModelFormatter;
import de.talnolor.planner.viewmodelgenerator.StopLineGenerator;
import de.talnolor.ui.adapter.base.BaseDataBindingAdapter;
import de.talnolor.utils.StyledLineResourceProvider;

public class JourneyConSectionItemViewModel extends NavigateItemViewModel {

    /**
     * Kept after construction because getDetailsAdapter needs the line background color later.
     */
    private final StyledLineResourceProvider lineResourceProvider;
    private final JourneyConSection conSection;

    /**
     * @param conSection                              The section of the connection
     * @param styledLineResourceProvider              A provider for the line image
     * @param journeyConSectionItemViewModelFormatter A helper class for formatting of input data
     */
    public JourneyConSectionItemViewModel(JourneyConSection conSection, StyledLineResourceProvider styledLineResourceProvider, JourneyConSectionItemViewModelFormatter journeyConSectionItemViewModelFormatter) {
        lineResourceProvider = styledLineResourceProvider;
        this.conSection = conSection;

        instructionText = journeyConSectionItemViewModelFormatter.getInstructionText();
        stationName = conSection.getArrivalStop().getLocation().getName();
        afterStationText = journeyConSectionItemViewModelFormatter.getAdditionalStationInfo(conSection);
        mainImage = lineResourceProvider.getDrawable();
        signetProduct = conSection;
        stationButtonText = journeyConSectionItemViewModelFormatter.getJourneyDetailsText(conSection);
        durationText = journeyConSectionItemViewModelFormatter.getJourneyDurationText(conSection);
        additionalText = journeyConSectionItemViewModelFormatter.getDepartureDelayText(conSection.getDepartureStop());
    }

    @Override
    public BaseDataBindingAdapter getDetailsAdapter() {
        // The adapter is built once. Later calls return that same instance and do not read the
        // section's stops again.
        if (detailsAdapter == null) {
            detailsAdapter = new StopDetailsAdapter(new StopLineGenerator(lineResourceProvider.getLineBackgroundColor()), conSection);
        }
        return detailsAdapter;
    }

    /**
     * Unlike the base check, an empty delay text also hides the view: null gives false, "" gives
     * false, and any non-empty text gives true.
     */
    @Override
    public boolean isAdditionalTextVisible() {
        return additionalText != null && additionalText.length() > 0;
    }

}
