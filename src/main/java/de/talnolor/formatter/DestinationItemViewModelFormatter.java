/*
 * Formatting contract for a destination list item's instruction text and its per-section
 * additional text.
 */
package de.talnolor.formatter;

import de.talnolor.data.ConSection;

public interface DestinationItemViewModelFormatter {
    CharSequence getInstructionText();

    CharSequence getAdditionalText(ConSection section);
}
