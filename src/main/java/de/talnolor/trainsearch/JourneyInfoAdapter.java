/*
 * Supplies a list of matching journeys to an Android list view as JourneyInfoView rows. When the
 * list is null or empty, it shows one placeholder row instead, which can display text or run in
 * progress mode.
 */
package de.talnolor.trainsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.talnolor.data.MatchingJourney;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.ArrayList;
import java.util.List;

public class JourneyInfoAdapter extends BaseAdapter {

    public List<MatchingJourney> journeys;

    public Context context;

    public EmptyAdapterView emptyView;

    public JourneyInfoAdapter(Context context) {
        this.context = context;
        journeys = new ArrayList<>(0);
        emptyView = new EmptyAdapterView(context);
        emptyView.setProgressMode(false);
    }

    /**
     * Stores the given reference as is. No data-change notification is sent here.
     */
    public void setJourneys(List<MatchingJourney> journeys) {
        this.journeys = journeys;
    }

    public void setEmptyText(CharSequence emptyText) {
        emptyView.setText(emptyText);
    }

    public void setEmptyProgress(boolean progress) {
        emptyView.setProgressMode(progress);
    }

    @Override
    public int getCount() {
        // ensure empty view is shown if list is empty
        return journeys == null || journeys.isEmpty() ? 1 : journeys.size();
    }

    @Override
    public Object getItem(int i) {
        // The placeholder row has no item, so it yields null.
        return journeys == null || journeys.isEmpty() ? null : journeys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Position 0 of a null or empty list is the single placeholder row that getCount reports.
        if (i == 0 && (journeys == null || journeys.isEmpty())) {
            return emptyView;
        }
        // A recycled view of another type, such as the empty view, is replaced by a newly inflated
        // row before it is cast.
        if (convertView == null || !(convertView instanceof JourneyInfoView)) {
            convertView = JourneyInfoView.inflateView(context, viewGroup);
        }
        JourneyInfoView view = (JourneyInfoView) convertView;
        view.setAndShowData(journeys.get(i));
        return view;
    }
}
