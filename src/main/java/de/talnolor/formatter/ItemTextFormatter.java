package de.talnolor.formatter;

import de.talnolor.data.JourneyConSection;

/**
 * Each method formats one field of the given JourneyConSection.
 */
public interface ItemTextFormatter {

    CharSequence formatName(JourneyConSection item);

    CharSequence formatPlatform(JourneyConSection item);

    CharSequence formatDuration(JourneyConSection item);

    CharSequence formatStatus(JourneyConSection item, boolean full);

}
