/*
 * Shows the stops of one journey section in a list that uses a single row layout. The constructor
 * asks the StopLineGenerator once for the section's StopLineViewModels, and both the count and the
 * position lookups read that fixed list.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.android.R;
import de.talnolor.data.JourneyConSection;
import de.talnolor.planner.viewmodelgenerator.StopLineGenerator;
import de.talnolor.ui.adapter.base.SingleLayoutAdapter;

import java.util.List;

public class StopDetailsAdapter extends SingleLayoutAdapter {

    private final List<StopLineViewModel> stopLineViewModels;

    public StopDetailsAdapter(StopLineGenerator stopLineGenerator, JourneyConSection conSection) {
        super(R.layout.haf_view_stop_line_simple);
        stopLineViewModels = stopLineGenerator.getViewModelsForSection(conSection);
    }

    /**
     * Valid positions run from 0 to getItemCount() - 1. Any other position makes List.get throw.
     */
    @Override
    public Object getItemViewModelForPosition(int position) {
        return stopLineViewModels.get(position);
    }

    @Override
    public int getItemCount() {
        return stopLineViewModels.size();
    }

}
