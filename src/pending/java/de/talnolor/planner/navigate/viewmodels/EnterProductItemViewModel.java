package de.talnolor.planner.navigate.viewmodels;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.formatter.EnterProductItemViewModelFormatter;
import de.talnolor.utils.ProductResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Item for boarding a transport section. It keeps the section and formatter so the additional text
 * can be recomputed on navigation updates.
 */
public class EnterProductItemViewModel extends NavigateItemViewModel {

    private final JourneyConSection section;
    private final EnterProductItemViewModelFormatter formatter;

    /**
     * @param conSection                        the section which is represented by this view model
     * @param productResourceProvider           a provider which is used for providing the (image) resource the transport mode of the given section.
     * @param enterProductItemViewModelFormatter a helper class for formatting of input data
     */
    public EnterProductItemViewModel(JourneyConSection conSection, ProductResourceProvider productResourceProvider, EnterProductItemViewModelFormatter enterProductItemViewModelFormatter) {
        section = conSection;
        formatter = enterProductItemViewModelFormatter;
        mainImage = productResourceProvider.getDrawable();
        // The section itself serves as the product for the signet.
        signetProduct = conSection;
        instructionText = enterProductItemViewModelFormatter.getInstructionText(conSection);
        stationName = section.getDestination();
        additionalText = enterProductItemViewModelFormatter.getAdditionalText(conSection);
        alternativeButtonSignets = enterProductItemViewModelFormatter.getAlternativesButtonSignets(conSection);
    }

    /**
     * @return All Frequency-Journeys of the section where the journeys name and direction are different compared to the sections journey
     */
    @Override
    @Nullable
    protected List<Journey> getAlternativeJourneys() {
        JourneyFrequency frequency = section.getFrequency();
        // Without frequency data this returns null, not an empty list, so the listener receives
        // null.
        if (frequency == null || frequency.getJourneys() == null) {
            return null;
        }
        // Seeded with the section's own name plus destination so its journey is never offered as
        // an alternative. Each later key keeps only the first journey with that name and
        // destination, in list order.
        List<String> alreadySeenJourneysContainedInBothDirections = new ArrayList<>();
        alreadySeenJourneysContainedInBothDirections.add(section.getName() + section.getDestination());
        List<Journey> resultList = new ArrayList<>();
        for (Journey journey : frequency.getJourneys()) {
            if (alreadySeenJourneysContainedInBothDirections.contains(journey.getName() + journey.getDestination())) {
                continue;
            }
            resultList.add(journey);
            alreadySeenJourneysContainedInBothDirections.add(journey.getName() + journey.getDestination());
        }
        return resultList;
    }

    @UiThread
    @Override
    public void onUpdateNavigateData() {
        // Only the additional text is refreshed; every other field keeps its construction value.
        additionalText = formatter.getAdditionalText(section);
        // binding id of the additional text
        notifyPropertyChanged(5);
    }

}
