/*
 * Backs the train search result list. Each journey gets a JourneyInfoView row, and when there are
 * none a single EmptyAdapterView row shows progress or a message set through setSearching and
 * setErrorMessage. setData swaps the list without notifying, so callers must call
 * notifyDataSetChanged afterwards.
 */
package de.talnolor.trainsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MatchingJourney;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.ArrayList;
import java.util.List;

public class TrainsearchOverviewAdapter extends BaseAdapter {

    private TalnolorContext talnolorContext;
    private List<MatchingJourney> journeys;
    private EmptyAdapterView emptyView;

    public TrainsearchOverviewAdapter(TalnolorContext hc) {
        talnolorContext = hc;
        journeys = new ArrayList<>(0);

        emptyView = new EmptyAdapterView(hc.getContext());
        emptyView.setProgressMode(false);
        emptyView.setText("Hallo");
    }

    public void setData(List<MatchingJourney> newJourneys) {
        journeys = newJourneys;
    }

    public void setSearching(boolean searching) {
        emptyView.setProgressMode(searching);
    }

    public void setErrorMessage(String message) {
        emptyView.setText(message);
    }

    @Override
    public int getCount() {
        // Null or empty data still yields one row, the placeholder.
        return journeys == null || journeys.isEmpty() ? 1 : journeys.size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row has no item, so click handlers get null.
        return journeys.isEmpty() ? null : journeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 && journeys.isEmpty()) {
            return emptyView;
        }

        JourneyInfoView view;
        // A recycled view may be the placeholder, so only JourneyInfoView instances are reused.
        if (convertView instanceof JourneyInfoView) {
            view = (JourneyInfoView) convertView;
        } else {
            view = JourneyInfoView.inflateView(talnolorContext.getContext(), parent);
        }
        view.setAndShowData(journeys.get(position));

        return view;
    }
}
