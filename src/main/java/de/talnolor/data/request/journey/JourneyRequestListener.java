package de.talnolor.data.request.journey;

import androidx.annotation.MainThread;

import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.TalnolorRequestCallback;

import java.util.List;

/**
 * Adds the journey result callback to the common request callbacks.
 */
public interface JourneyRequestListener extends TalnolorRequestCallback {

    /**
     * Called with the journeys found by a search.
     */
    @MainThread
    void onResult(List<MatchingJourney> result);
}
