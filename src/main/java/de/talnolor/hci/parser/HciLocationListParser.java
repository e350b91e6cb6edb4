/*
 * Collects matching journeys from every service frame of a result and returns them sorted by
 * distance. Frames carrying either a geo-position result or a journey-match result are mapped
 * through JourneyMapper with that frame's common data and its fpB and fpE values. The first frame
 * that reports an error aborts the whole parse with a RequestException, so no partial list is
 * returned.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.MatchingJourney;
import de.talnolor.data.hci.HciResultErrorsKt;
import de.talnolor.data.hci.JourneyMapper;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.RequestException;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.JourneyGeoPosResult;
import de.talnolor.hci.model.JourneyMatch;
import de.talnolor.hci.model.ServiceResultFrame;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class HciLocationListParser {

    public List<MatchingJourney> parseJourneys(HCIResult result) {
        List<MatchingJourney> jnylist = new LinkedList<>();

        for (ServiceResultFrame svcResL : result.getSvcResL()) {
            // The error check runs before the result type is inspected, so an error on any frame
            // type stops parsing.
            ErrorInfo errorInfo = HciResultErrorsKt.findError(result, svcResL.getErrorCode());
            if (errorInfo != null) {
                throw sneakyThrow(new RequestException(errorInfo));
            }
            List<HCIJourney> jnyL = null;
            CommonInfo common = null;
            String fpB = null;
            String fpE = null;

            // Only these two result types supply journeys; a frame of any other type leaves jnyL
            // null and contributes nothing.
            if (svcResL.getResult() instanceof JourneyGeoPosResult) {
                JourneyGeoPosResult jnyGPosResult = (JourneyGeoPosResult) svcResL.getResult();
                jnyL = jnyGPosResult.getJnyL();
                common = jnyGPosResult.getCommon();
                fpB = jnyGPosResult.getFpB();
                fpE = jnyGPosResult.getFpE();
            } else if (svcResL.getResult() instanceof JourneyMatch) {
                JourneyMatch jnyMatchResult = (JourneyMatch) svcResL.getResult();
                jnyL = jnyMatchResult.getJnyL();
                common = jnyMatchResult.getCommon();
                fpB = jnyMatchResult.getFpB();
                fpE = jnyMatchResult.getFpE();
            }
            // Journeys are mapped only when both the journey list and common data are present.
            // Each one is converted with its own frame's common data.
            if (jnyL != null && common != null) {
                for (HCIJourney jny : jnyL) {
                    jnylist.add(JourneyMapper.toJourney(jny, common, fpB, fpE));
                }
            }
        }

        // Sorts ascending by distance. List.sort is stable, so journeys with equal distance keep
        // their frame and list order.
        jnylist.sort(Comparator.comparingInt(MatchingJourney::getDistance));

        return jnylist;

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw sneakyThrow(...); it
        // never returns normally.
        throw (T) thrown;
    }
}
