/*
 * Wraps one Journey as a list row. It shows the short text of the journey's icon as the line
 * number and the journey's destination as the direction, and it carries a fixed flag that says
 * whether a divider is drawn.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.data.Journey;
import de.talnolor.proguard.KeepViewModel;

@SuppressWarnings("unused")
@KeepViewModel
public class AlternativeJourneyItemViewModel {

    private final Journey journey;
    private final boolean dividerVisible;

    public AlternativeJourneyItemViewModel(Journey journey, boolean dividerVisible) {
        this.journey = journey;
        this.dividerVisible = dividerVisible;
    }

    public String getLineNumber() {
        return journey.getIcon().getShortText();
    }

    public String getDirection() {
        return journey.getDestination();
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

}
