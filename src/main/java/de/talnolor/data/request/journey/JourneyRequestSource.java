package de.talnolor.data.request.journey;

import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.RecommendationFilter;

import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

/**
 * Source of {@link MatchingJourney} results for a {@link JourneyRequest}.
 */
public interface JourneyRequestSource {

    /**
     * Request the journeys matching a given {@link JourneyRequest}
     *
     * @param req the {@link JourneyRequest}
     * @param continuation the coroutine continuation
     * @return the list of {@link MatchingJourney}
     */
    Object fetchJourneys(JourneyRequest req, Continuation<? super Result<? extends List<MatchingJourney>>> continuation);

    /**
     * @return the current state of the source.
     */
    ErrorInfo getState();

    /**
     * The default implementation returns null.
     */
    RecommendationFilter<JourneyRequest> getErrorCode();

    /**
     * Holds the default body of getErrorCode, taking the source as an explicit parameter; it
     * always returns null.
     */
    final class JourneyRequestSourceDefaults {

        public static RecommendationFilter<JourneyRequest> getErrorCode(JourneyRequestSource source) {
            return null;
        }
    }

}
