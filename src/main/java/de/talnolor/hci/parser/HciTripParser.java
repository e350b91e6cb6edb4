/*
 * Reads journey details from HCI results in two ways. The first maps the first frame into a
 * StopSequence and falls back to null on any failure. The second converts every journey-details
 * frame that carries a journey into Journey2 data.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.Journey2;
import de.talnolor.data.StopSequence;
import de.talnolor.data.hci.JourneyDataConverterKt;
import de.talnolor.data.hci.JourneyMapper2;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.JourneyDetailsResult;
import de.talnolor.hci.model.ServiceResultFrame;

import java.util.ArrayList;
import java.util.List;

public class HciTripParser {

    public StopSequence parseStopSequence(HCIResult result) {
        StopSequence journey = null;
        // Any Throwable, such as a null result, an empty frame list or a frame of another type
        // failing the cast, is caught and leaves the return value null.
        try {
            JourneyDetailsResult a = (JourneyDetailsResult) result.getSvcResL().get(0).getResult();
            journey = JourneyMapper2.fromJourneyDetails(a);
        } catch (Throwable e) {
        }

        return journey;
    }

    public List<Journey2> parseJourneys(HCIResult result) {
        List<Journey2> journeys = new ArrayList<>();

        // Frames of other result types, and detail frames without a journey, are skipped. Each
        // converted journey uses its own frame's common data.
        for (ServiceResultFrame svcResL : result.getSvcResL()) {
            HCIServiceResult aResult = svcResL.getResult();
            if (aResult instanceof JourneyDetailsResult) {
                JourneyDetailsResult a = (JourneyDetailsResult) aResult;
                if (a.getJourney() == null) {
                    continue;
                }
                journeys.add(JourneyDataConverterKt.toJourneyData(a.getJourney(), a.getCommon()));
            }
        }
        return journeys;
    }
}
