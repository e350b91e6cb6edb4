/*
 * List adapter that shows one row per journey, building each row from a StopInfo.
 */
package de.talnolor.planner.navigate;

import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Journey2;
import de.talnolor.planner.navigate.viewmodels.StopInfo;
import de.talnolor.ui.adapter.base.LifecycleAdapter;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class AlternativeJourneyAdapter extends LifecycleAdapter {

    public final List<Journey2> journeys;

    public AlternativeJourneyAdapter(List<Journey2> journeys) {
        super(R.layout.haf_view_alternative_journey_item);
        this.journeys = journeys;
    }

    @Override
    public int getItemCount() {
        return journeys.size();
    }

    @Override
    public void bindItem(View view, int position) {
        // The flag is true for every row but the last. For example, with 3 journeys, positions 0
        // and 1 get true and position 2 gets false.
        StopInfo stopInfo = new StopInfo(journeys.get(position), position < getItemCount() - 1);

        ViewUtils.setText(view.findViewById(R.id.text_line_name), stopInfo.getIconName());
        // The arrow and the direction text appear only when the StopInfo has a name, so a nameless
        // row shows just the line name.
        ViewUtils.setVisible(view.findViewById(R.id.text_arrow), stopInfo.getName() != null);
        TextView responseDirection = view.findViewById(R.id.text_direction);
        ViewUtils.setTextAndVisibility(responseDirection, stopInfo.getName());
        ViewUtils.setVisible(view.findViewById(R.id.divider_bottom), stopInfo.isHighlighted());
    }
}
