/*
 * Formatting contract for a journey section item: a fixed instruction text, details, duration and
 * extra station info per section, and a delay text for the departure stop.
 */
package de.talnolor.formatter;

import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Stop2;

public interface JourneyConSectionItemViewModelFormatter {
    CharSequence getInstructionText();

    CharSequence getJourneyDetailsText(JourneyConSection section);

    CharSequence getJourneyDurationText(JourneyConSection section);

    CharSequence getAdditionalStationInfo(JourneyConSection section);

    CharSequence getDepartureDelayText(Stop2 departureStop);
}
