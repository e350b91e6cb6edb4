/*
 * Answers every ConSection query with a constant, so a section can be shown or iterated without
 * loaded data. The class declares no fields, so calls may come in any order and repeat with the
 * same answers. Stops and attributes are fetched from DummyFactory on each call, while style
 * objects are built anew each time. DummyIVConSection and DummyJourneyConSection extend it and
 * inherit these values.
 */
package de.talnolor.data.dummy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Attribute;
import de.talnolor.data.ConSection;
import de.talnolor.data.FallbackStyle;
import de.talnolor.data.GisRoute;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericStyledLine;
import de.talnolor.net.DataLoaderTaskFactory;

/**
 * Placeholder section with fixed values: change duration 5, distance and duration 10, no GIS
 * route, altitudes 0 and name "-". Both stops are the shared dummy stop from DummyFactory.
 */
public class DummyConSection extends DummyMessageHolder implements ConSection {

	@Override
	public int getChangeDuration() {
		return 5;
	}


	@NonNull
	@Override
	public StyledProductIcon getIcon() {
		// Built fresh on every call with all three arguments null, so two calls never return the
		// same object.
		return new FallbackStyle(null, null, null);
	}


	@NonNull
	@Override
	public StyledLine getOverviewStyle() {
		return new GenericStyledLine();
	}


	@Override
	public Stop getArrivalStop() {
		// Departure and arrival both come from getDummyStop, so a section begins and ends at the
		// same stop.
		return DummyFactory.getDummyStop();
	}


	@Override
	public Stop getDepartureStop() {
		return DummyFactory.getDummyStop();
	}


	@Override
	public boolean isPreferredRoute() {
		return false;
	}


	@Override
	public boolean isSubscribable() {
		return false;
	}

	@Override
	public JourneyPropertyList<Attribute> getAttributes() {
		return DummyFactory.getDummyJourneyPropertyList();
	}


	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() {
		// No change rating is provided; callers get null.
		return null;
	}


	@Override
	public int getDistance() {
		return 10;
	}


	@Override
	public int getDuration() {
		// 10 here, while getChangeDuration reports 5.
		return 10;
	}


	@Override
	public GisRoute getGisRoute() {
		return null;
	}


	@Override
	public boolean hasGisRoute() {
		// Matches getGisRoute returning null, so callers that check this first never reach the
		// null route.
		return false;
	}


	/**
	 * No-op: the callback is never invoked and the GIS route stays null.
	 */
	@Override
	public void loadGisRoute(DataLoaderTaskFactory factory, LoadDataCallback callback) {

	}


	/**
	 * Discards the route; getGisRoute keeps returning null.
	 */
	@Override
	public void setGisRoute(GisRoute route) {

	}


	@Override
	public int getMaxAltitude() {
		return 0;
	}


	@Override
	public int getMinAltitude() {
		return 0;
	}


	@NonNull
	@Override
	public StyledLine getDetailStyle() {
		return new GenericStyledLine();
	}


	@Nullable
	@Override
	public String getName() {
		return "-";
	}


	@Override
	public int getNegativeAltitude() {
		return 0;
	}


	@Override
	public int getPositiveAltitude() {
		return 0;
	}

}
