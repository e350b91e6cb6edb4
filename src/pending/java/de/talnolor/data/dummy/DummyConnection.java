/*
 * Fixed placeholder Connection made of two sections, an IV section followed by a journey section,
 * each taken from DummyFactory's shared instances. Departure and arrival are the same shared stop,
 * and a new MyCalendar is built on each date call. Distance, duration, section and transfer counts
 * are constants; most other getters return null, zero or false, and setTariff keeps nothing.
 * Messages come from DummyMessageHolder, so there are none.
 */
package de.talnolor.data.dummy;

import androidx.annotation.Nullable;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.SotState;
import de.talnolor.data.Stop;
import de.talnolor.data.TariffData;

public class DummyConnection extends DummyMessageHolder implements Connection {


	@Override
	public Stop getDepartureStop() {
		// Departure and arrival return the identical shared stop object.
		return DummyFactory.getDummyStop();
	}


	@Override
	public Stop getArrivalStop() {
		return DummyFactory.getDummyStop();
	}


	@Override
	public MyCalendar getDepartureDate() {
		// A new MyCalendar is created on every call, so repeated calls do not return the same
		// instance.
		return new MyCalendar();
	}


	@Override
	public ConSection getSection(int value) {
		// Index 0 maps to the IV section; any other index, even one past getSectionCount, maps to
		// the journey section.
		if (value == 0) {
			return DummyFactory.getDummyIVConSection();
		} else {
			return DummyFactory.getDummyJourneyConSection();
		}
	}


	@Override
	public TalnolorDataTypes.ReservationState getReservationState() {
		return TalnolorDataTypes.ReservationState.UNKNOWN;
	}


	@Override
	public TalnolorDataTypes.Alternatives getAlternativeState() {
		return null;
	}


	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() {
		return null;
	}


	@Override
	public String getChecksum() {
		return null;
	}


	@Override
	public String getChecksumAnyDay() {
		return null;
	}


	@Override
	public int getDistance() {
		return 10;
	}


	@Override
	public int getDuration() {
		return 5;
	}


	@Override
	public double getEcoValue() {
		return 0;
	}


	@Override
	public TalnolorDataTypes.ConnectionErrorType getError() {
		return null;
	}


	@Override
	public TalnolorDataTypes.ConnectionGisType getGisType() {
		return null;
	}


	@Override
	public int getHint() {
		return 0;
	}


	@Override
	public String getId() {
		return null;
	}


	@Override
	public OperationDays getOperationDays() {
		return null;
	}


	@Override
	public TalnolorDataTypes.ProblemState getProblemState() {
		return null;
	}


	@Override
	public String getReconstructionKey() {
		return null;
	}


	@Override
	public int getRtBadElementIndex() {
		return 0;
	}


	@Override
	public int getSectionCount() {
		// Matches the two cases handled by getSection: indices 0 and 1.
		return 2;
	}


	@Override
	public SotState getSotState() {
		return null;
	}


	@Override
	public TariffData getTariff() {
		return null;
	}


	@Override
	public int getTransferCount() {
		// Fixed at 2 and not derived from the sections.
		return 2;
	}


	@Override
	public int getUseableTime() {
		return 0;
	}


	@Override
	public boolean isBookingAllowed() {
		return false;
	}


	@Override
	public boolean isImportantAttributeAvailable() {
		return false;
	}


	@Override
	public boolean isPreferredRoute() {
		return false;
	}


	@Override
	public boolean isSearchOnTripAllowed() {
		return false;
	}


	@Override
	public TalnolorDataTypes.SubscriptionState isSubscribable() {
		return null;
	}


	@Override
	public boolean isTariffDataUpdated() {
		return false;
	}


	@Override
	public void setTariff(@Nullable TariffData tariffData) {

	}
}
