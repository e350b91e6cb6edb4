/*
 * Supplies a Journey that answers every query with null, zero, false or a fixed placeholder, for
 * use where a journey object is required but no data exists. The only non-null object results are
 * the name "-" and the icon and style objects, which are created anew on each call. Nothing is
 * stored and the stop-sequence loader does nothing, so the state never changes:
 * hasStopSequenceLoaded stays false however often loading is requested.
 */
package de.talnolor.data.dummy;

import androidx.annotation.NonNull;

import de.talnolor.data.FallbackStyle;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Message;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericStyledLine;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.List;

/**
 * Unlike the dummy sections, it extends no class and so answers the message queries itself.
 */
public class DummyJourney implements Journey {

	@Override
	public String getAdminCode() {
		return null;
	}


	@Override
	public StopSequence getAllStops() {
		return null;
	}


	@Override
	public String getCategory() {
		return null;
	}


	@Override
	public String getDestination() {
		return null;
	}


	@Override
	public JourneyFrequency getFrequency() {
		return null;
	}


	@Override
	public JourneyHandle getHandle() {
		return null;
	}


	@Override
	public String getId() {
		return null;
	}


	@Override
	public List<String> getImageUrls() {
		return null;
	}


	@NonNull
	@Override
	public StyledProductIcon getIcon() {
		// All three FallbackStyle arguments are null; a new instance keeps the @NonNull promise
		// without any stored field.
		return new FallbackStyle(null, null, null);
	}


	@NonNull
	@Override
	public StyledLine getOverviewStyle() {
		return new GenericStyledLine();
	}


	@Override
	public String getJourneyNumber() {
		return null;
	}


	@Override
	public String getLineId() {
		return null;
	}


	@Override
	public String getLineNumber() {
		return null;
	}


	@Override
	public String getLineNumberFromContext() {
		return null;
	}


	/**
	 * Returns null for every index, consistent with a message count of 0.
	 */
	@Override
	public Message getMessage(int value) {
		return null;
	}


	@Override
	public int getMessageCount() {
		// Zero messages, so no index passed to getMessage is valid.
		return 0;
	}


	@Override
	public String getName() {
		return "-";
	}


	@Override
	public String getOperator() {
		return null;
	}


	@Override
	public String getOrigin() {
		return null;
	}


	@Override
	public GeoPoint getPosition() {
		return null;
	}


	@Override
	public TalnolorDataTypes.ProblemState getProblemState() {
		return null;
	}


	@Override
	public int getProductClass() {
		return 0;
	}


	@Override
	public String getShortName() {
		return null;
	}


	@Override
	public ProductStatistics getStatistics() {
		return null;
	}


	@NonNull
	@Override
	public StyledLine getDetailStyle() {
		// A separate GenericStyledLine from the one getOverviewStyle returns, built per call.
		return new GenericStyledLine();
	}


	@Override
	public boolean hasStopSequenceLoaded() {
		return false;
	}


	@Override
	public boolean isAllStopsAvailable() {
		// False, in line with getAllStops returning null.
		return false;
	}


	@Override
	public boolean isSubscribable() {
		return false;
	}


	/**
	 * No-op: the callback is never invoked and no stop sequence is loaded.
	 */
	@Override
	public void loadStopSequence(DataLoaderTaskFactory factory, LoadDataCallback callback) {

	}

}
