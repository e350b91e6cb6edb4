package de.talnolor.formatter;

import de.talnolor.data.ConSection;

/**
 * Header and footer take no section. Start and end each format one ConSection.
 */
public interface DescriptionFormatter {

    CharSequence getHeader();

    CharSequence getFooter();

    CharSequence formatStart(ConSection section);

    CharSequence formatEnd(ConSection section);

}
