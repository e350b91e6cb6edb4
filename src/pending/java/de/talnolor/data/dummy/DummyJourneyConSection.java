/*
 * Gives the journey part of a connection a constant answer for every JourneyConSection query, on
 * top of the fixed section values inherited from DummyConSection. The counts and indices agree
 * with each other: a stop count of 0 goes with null from getStop and -1 from getPreviousStopIndex,
 * and a parallel-train count of 0 goes with null from getParallelTrain. The loader and the
 * reservation setter do nothing, so repeated calls return the same results.
 */
package de.talnolor.data.dummy;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.Reservation;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.List;

/**
 * Journey-type dummy section. References are null, stop and parallel-train counts are 0, and the
 * section reports itself as offline.
 */
public class DummyJourneyConSection extends DummyConSection implements JourneyConSection {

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


	/**
	 * Null here, whereas DummyConnection builds a new MyCalendar for its departure date.
	 */
	@Override
	public MyCalendar getDepartureDate() {
		return null;
	}


	@Override
	public String getDestination() {
		return null;
	}


	/**
	 * The property lists are null rather than empty, unlike the inherited getAttributes, which
	 * returns a list from DummyFactory.
	 */
	@Override
	public JourneyPropertyList<String> getDirections() {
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


	@Override
	public String getJourneyNumber() {
		return null;
	}


	@Override
	public JourneyPropertyList<String> getJourneyNumbers() {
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


	@Override
	public JourneyPropertyList<String> getNames() {
		return null;
	}


	@Override
	public JourneyPropertyList<OperationDays> getOperationDays() {
		return null;
	}


	@Override
	public String getOperator() {
		return null;
	}


	@Override
	public String getOrigin() {
		return null;
	}


	/**
	 * Null for every index, matching a parallel-train count of 0.
	 */
	@Override
	public Journey getParallelTrain(int value) {
		return null;
	}


	@Override
	public int getParallelTrainCount() {
		// With 0, a loop over parallel trains runs no iterations and never calls getParallelTrain.
		return 0;
	}


	@Override
	public GeoPoint getPosition() {
		return null;
	}


	@Override
	public int getPreviousStopIndex() {
		// -1 rather than 0, because with a stop count of 0 no index is valid.
		return -1;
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
	public int getProgress() {
		// Returns -1, the same value getPreviousStopIndex uses.
		return -1;
	}


	@Nullable
	@Override
	public String getName() {
		// Returns "-" and never null, although the method is declared @Nullable.
		return "-";
	}


	@Override
	public String getShortName() {
		// An empty string rather than null, unlike most getters here.
		return "";
	}


	@Override
	public ProductStatistics getStatistics() {
		return null;
	}


	@Override
	public Stop getStop(int value) {
		// Null for any index, matching the stop count of 0.
		return null;
	}


	@Override
	public int getStopCount() {
		// The bound that getStop and getPreviousStopIndex agree with; a loop from 0 to this count
		// runs no iterations.
		return 0;
	}


	@Override
	public boolean hasStopSequenceLoaded() {
		return false;
	}


	@Override
	public boolean isAllStopsAvailable() {
		return false;
	}


	@Override
	public boolean isOffline() {
		// Reports offline, unlike DummyStationTable, which reports not offline.
		return true;
	}


	/**
	 * No-op: the callback is never invoked, so hasStopSequenceLoaded stays false.
	 */
	@Override
	public void loadStopSequence(DataLoaderTaskFactory factory, LoadDataCallback callback) {

	}


	@Override
	public boolean containsIntermediateStops() {
		// False, consistent with getStopCount returning 0.
		return false;
	}

	/**
	 * Ignored; getReservation always returns null.
	 */
	@Override
	public void setReservation(Reservation reservation) {

	}

	@Override
	public Reservation getReservation() {
		return null;
	}
}
