/*
 * Journey row backed by a StationBoardViewModel that holds several journeys. The direction,
 * realtime and cancelled-only flags come from the view model at construction. Expanding also sets
 * the model's realtime flag. Each bind swaps in a copy of the model whose selected index points to
 * the next best time entry.
 */
package de.talnolor.location.stationtable.entries;

import de.talnolor.android.R;
import de.talnolor.data.StopEntry;
import de.talnolor.stationtable.viewmodel.StationBoardViewModel;
import de.talnolor.utils.GeneralStationTableUtils;

/**
 * Station table entry showing a group of journeys held by a StationBoardViewModel.
 * On binding it selects the next best entry of the group.
 */

public class GroupedJourneyEntry extends StationTableEntry {

    public StationBoardViewModel viewModel;

    public GroupedJourneyEntry(AccessibilityTextBuilder textBuilder, StopEntry entry, StationBoardViewModel viewModel) {
        super(textBuilder, entry, viewModel.isDeparture(), viewModel.isRealtime(), viewModel.isCancelledOnly());
        this.viewModel = viewModel;
    }

    @Override
    public void setExpanded(boolean expand) {
        super.setExpanded(expand);
        viewModel.setRealtime(expand);
    }

    @Override
    public void bindView() {
        // The selection is recomputed on a copy and the field then points to that copy, so callers
        // still holding the earlier model keep its old selection.
        StationBoardViewModel newModel = viewModel.copy();
        newModel.setSelectedIndex(GeneralStationTableUtils.getNextBestTimeEntry(newModel.getEntriesCopy(), newModel.isDeparture()));
        this.viewModel = newModel;
    }

    public StationBoardViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_entry_grouped_view;
    }
}
