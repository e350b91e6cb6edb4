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

    /**
     * Builds one view model per stop, in stop order, with the first stop flagged as start and the
     * last as end. A single stop gets both flags, and a section without stops yields an empty
     * list.
     */
    public List<StopLineViewModel> getViewModelsForSection(JourneyConSection section) {
        List<StopLineViewModel> viewmodels = new ArrayList<>(section.getStopCount());
        for(int i = 0; i < section.getStopCount(); i++) {
            viewmodels.add(new StopLineViewModel(section.getStop(i).getLocation().getName(),
                    i == 0,
                    i == section.getStopCount() - 1,
                    lineStyle));
        }

        return viewmodels;
    }

}
