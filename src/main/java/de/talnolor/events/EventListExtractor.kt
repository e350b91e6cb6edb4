package de.talnolor.events

import de.talnolor.data.Event2
import de.talnolor.data.LocationStore

/**
 * Extracts the list of [Event2]s from the given [response].
 */
internal object EventListExtractor : Function1<LocationStore?, List<Event2>?> {

    override fun invoke(response: LocationStore?): List<Event2>? {
        // A null response yields null rather than an empty list.
        return response?.all
    }

}
