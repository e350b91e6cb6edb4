/*
 * Formatting contract for a product-entry item: instruction, additional text and
 * alternatives-button signets, each derived from one journey section and never null.
 */
package de.talnolor.formatter;

import androidx.annotation.NonNull;

import de.talnolor.data.JourneyConSection;

public interface EnterProductItemViewModelFormatter {

    @NonNull
    CharSequence getInstructionText(JourneyConSection section);

    @NonNull
    CharSequence getAdditionalText(JourneyConSection section);

    @NonNull
    CharSequence getAlternativesButtonSignets(JourneyConSection section);

}
