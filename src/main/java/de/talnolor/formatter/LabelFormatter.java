package de.talnolor.formatter;

import de.talnolor.data.ConSection;

/**
 * Title and subtitle take no arguments. Only the date reads a section.
 */
public interface LabelFormatter {

    CharSequence getTitle();

    CharSequence getSubtitle();

    CharSequence formatDate(ConSection section);

}
