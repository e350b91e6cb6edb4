/*
 * Builds one station-board row from journey journeyIndex of service frame serviceIndex. The
 * journey is converted to journey data, given a problem state, and gets its direction text as
 * destination for departures or as origin for arrivals. The stop is built for the same direction.
 */
package de.talnolor.data.hci;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.StopEntry;
import de.talnolor.data.Stop2;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultStationBoard;

public class HciStationBoardEntry implements StopEntry {

    public final HCIJourney entry;

    public final Stop2 stopInfo;
    public final de.talnolor.data.Journey2 departureInfo;

    public HciStationBoardEntry(HCIResult response, int serviceIndex, int journeyIndex, boolean isDep) {
        HCIServiceResultStationBoard res = (HCIServiceResultStationBoard) response.getSvcResL().get(serviceIndex).getResult();
        entry = res.getJnyL().get(journeyIndex);
        CommonInfo common = res.getCommon();

        de.talnolor.data.Journey2 converted = JourneyDataConverterKt.toJourneyData(entry, common);

        // The state is CANCEL when the stop marks arrival or departure as cancelled, when
        // arrivalOutR or departureInR is explicitly false (null counts as fine), or when the
        // journey itself is cancelled; otherwise it is INTIME. Example: departureInR null and
        // arrivalOutR false give CANCEL.
        departureInfo = converted
                .withProblemState(((entry.getStbStop().getArrivalOutR() != null && !entry.getStbStop().getArrivalOutR()) || (entry.getStbStop().getDepartureInR() != null && !entry.getStbStop().getDepartureInR()) || entry.getStbStop().getDepartureCancelled() || entry.getStbStop().getArrivalCancelled()) ?
                        TalnolorDataTypes.ProblemState.CANCEL :
                        (entry.isCncl() ? TalnolorDataTypes.ProblemState.CANCEL : TalnolorDataTypes.ProblemState.INTIME))
                .withOrigin(isDep ? null : entry.getDirTxt())
                .withDestination(isDep ? entry.getDirTxt() : null);

        stopInfo = StopBuilder.buildJourneyStop(entry, common, isDep);
    }

    @Override
    public Stop2 getStop() {
        return stopInfo;
    }

    @Override
    public de.talnolor.data.Journey2 getJourney() {
        return departureInfo;
    }

    @Override
    public DateTimeValue getTime() {
        // The time comes from the journey's date, not from a stop time.
        return HciConvertersKt.parseDate(entry.getDate());
    }
}
