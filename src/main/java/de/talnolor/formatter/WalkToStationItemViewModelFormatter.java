/*
 * Formatting contract for a walk-to-station item: a fixed instruction, plus additional and
 * after-station texts from the walk section.
 */
package de.talnolor.formatter;

import de.talnolor.data.ConSection;

public interface WalkToStationItemViewModelFormatter {
    CharSequence getInstructionText();

    CharSequence getAdditionalText(ConSection walkSection);

    CharSequence getAfterStationText(ConSection walkSection);
}
