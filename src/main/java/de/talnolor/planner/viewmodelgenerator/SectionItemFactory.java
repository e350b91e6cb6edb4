package de.talnolor.planner.viewmodelgenerator;

import android.content.Context;

import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.ui.adapter.StopLineInfo;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the view models of a train section.
 * Every section item represents a stop and provides data for linking it to the next and previous
 * stop.
 */
public class SectionItemFactory {

    /**
     * Every stop becomes one item, with first and last marked. The first and last entries are
     * always added, so the result has at least two items even for a single stop. An empty sequence
     * fails at get(0).
     */
    public static List<StopLineInfo> createSectionViewModels(Context context, StopSequence trainSection, StyledLineResourceProvider styleProvider) {
        // create array with view models. Helps to avoid reallocation when list is filled.
        List<StopLineInfo> viewModels = new ArrayList<>(trainSection.size());

        int lastSectionIndex = trainSection.size() - 1;

        viewModels.add(createSectionViewModel(context, trainSection.get(0), styleProvider, true, false));

        for (int i = 1; i < lastSectionIndex; i++) {
            StopLineInfo viewModel = createSectionViewModel(context, trainSection.get(i), styleProvider, false, false);

            viewModels.add(viewModel);
        }

        viewModels.add(createSectionViewModel(context, trainSection.get(lastSectionIndex), styleProvider, false, true));
        return viewModels;
    }

    public static StopLineInfo createSectionViewModel(Context context, Stop2 stop, StyledLineResourceProvider styleProvider, boolean isFirstStop, boolean isLastStop) {
        // The three link flags follow from position: not first, not last, and neither, which marks
        // an inner stop.
        return new StopLineInfo(context, stop, styleProvider, !isFirstStop, !isLastStop, (!isFirstStop && !isLastStop), false, null, null, null, null);
    }
}
