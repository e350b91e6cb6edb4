/*
 * Turns a journey section's stops into one stop-line view model per stop, in stop order, marking
 * the first and last and giving all of them the same line style.
 */
package de.talnolor.planner.viewmodelgenerator;

import de.talnolor.data.JourneyConSection;
import de.talnolor.planner.navigate.viewmodels.StopLineViewModel;

import java.util.ArrayList;
import java.util.List;

public class StopLineGenerator {

    private final int lineStyle;

    public StopLineGenerator(int linestyle) {
        this.lineStyle = linestyle;
    }

    public List<StopLineViewModel> getViewModelsForSection(JourneyConSection section) {
        List<StopLineViewModel> viewmodels = new ArrayList<>(section.getStops().size());
        // With a single stop, index 0 is both first and last; an empty stop list yields an empty
        // list.
        for(int i = 0; i < section.getStops().size(); i++) {
            viewmodels.add(new StopLineViewModel(section.getStops().get(i).getLocation().getName(),
                    i == 0,
                    i == section.getStops().size() - 1,
                    lineStyle));
        }

        return viewmodels;
    }

}
