/*
 * Binds a list of journeys to one shared item layout, and wraps each position in its own view
 * model.
 */
package de.talnolor.planner.navigate;

import de.talnolor.android.R;
import de.talnolor.data.Journey;
import de.talnolor.planner.navigate.viewmodels.AlternativeJourneyItemViewModel;
import de.talnolor.ui.adapter.base.SingleLayoutAdapter;

import java.util.List;

public class AlternativeJourneysAdapter extends SingleLayoutAdapter {

    private final List<Journey> journeys;

    public AlternativeJourneysAdapter(List<Journey> journeys) {
        super(R.layout.haf_view_alternative_journey_item);
        this.journeys = journeys;
    }

    @Override
    public Object getItemViewModelForPosition(int position) {
        // The flag is true for every item except the last; with three journeys, positions 0 and 1
        // get true.
        return new AlternativeJourneyItemViewModel(journeys.get(position), position < getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return journeys.size();
    }
}
