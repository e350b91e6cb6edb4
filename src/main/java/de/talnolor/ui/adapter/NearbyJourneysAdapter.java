/*
 * Lists matching journeys by building one NearbyJourneyView for each journey whenever setJourneys
 * is called, then hands out those prebuilt views by position. The count follows the view list, so
 * it is zero until the first setJourneys.
 */
package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MatchingJourney;
import de.talnolor.ui.view.NearbyJourneyView;

import java.util.ArrayList;
import java.util.List;

public class NearbyJourneysAdapter extends CustomListAdapter {

	List<View> journeyViews = new ArrayList<>();
	List<MatchingJourney> journeys;
	TalnolorContext talnolorContext;

	public NearbyJourneysAdapter(TalnolorContext talnolorContext) {
		this.talnolorContext = talnolorContext;
	}

	@Override
	public int getCount() {
		return journeyViews.size();
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		return journeyViews.get(position);
	}

	public void setJourneys(List<MatchingJourney> journeys) {
		this.journeys = journeys;

		updateViews();
	}

	private void updateViews() {
		// The views are rebuilt from scratch on every call. journeys must not be null, because its
		// size is read here.
		journeyViews.clear();
		for (int i = 0; i < journeys.size(); i++) {
			NearbyJourneyView view = new NearbyJourneyView(talnolorContext.getContext());
			view.setJourney(talnolorContext, journeys.get(i));
			journeyViews.add(view);
		}

		notifyDataSetChanged();
	}

	@Override
	public View getEmptyView(ViewGroup parent) {
		return null;
	}
}
