package de.talnolor.formatter;

import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Stop2;

/**
 * Arrival, departure and delay read a section. Price reads a Stop2 instead.
 */
public interface DetailFormatter {

    CharSequence getEmptyText();

    CharSequence formatArrival(JourneyConSection section);

    CharSequence formatDeparture(JourneyConSection section);

    CharSequence formatDelay(JourneyConSection section);

    CharSequence formatPrice(Stop2 item);
}
