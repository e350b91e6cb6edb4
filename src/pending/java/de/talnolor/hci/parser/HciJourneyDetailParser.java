/*
 * Builds stop sequences and journeys from HCI journey-detail results. parse reads only the first
 * service result. parseJourneyList scans all of them and keeps only journey-detail results that
 * have a journey, pairing each HciJourney with a stop sequence built from the same result.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.Journey;
import de.talnolor.data.StopSequence;
import de.talnolor.data.hci.HciJourney;
import de.talnolor.data.hci.HciStopSequence;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;

import java.util.ArrayList;
import java.util.List;

public class HciJourneyDetailParser implements HciParser {

    /**
     * Any failure, including a result of another type or an empty svcResL, gives null instead of
     * an exception.
     */
    public StopSequence parse(HCIResult result) {
        HciStopSequence stopSequence = null;
        try {
            HCIServiceResult_JourneyDetails serviceResult =
                    (HCIServiceResult_JourneyDetails) result.getSvcResL().get(0).getResult();
            stopSequence = new HciStopSequence(serviceResult);
        } catch (Throwable t) {
            stopSequence = null;
        }

        return stopSequence;
    }

    /**
     * The output follows svcResL order; results of other types and details without a journey are
     * skipped, so the list can be empty but is never null.
     */
    public List<Journey> parseJourneyList(HCIResult result) {
        List<Journey> journeys = new ArrayList<>();
        for (int i = 0; i < result.getSvcResL().size(); i++) {
            Object serviceResult = result.getSvcResL().get(i).getResult();

            if (serviceResult instanceof HCIServiceResult_JourneyDetails) {
                HCIServiceResult_JourneyDetails serviceResultJourneyDetails =
                        (HCIServiceResult_JourneyDetails) serviceResult;
                if (serviceResultJourneyDetails.getJourney() == null) {
                    continue;
                }
                HciJourney journey =
                        new HciJourney(serviceResultJourneyDetails.getJourney(), serviceResultJourneyDetails.getCommon());
                HciStopSequence stopSequence = new HciStopSequence(serviceResultJourneyDetails);
                journey.setStopSequence(stopSequence);
                journeys.add(journey);
            }
        }
        return journeys;
    }

}
