package de.talnolor.location

import android.content.Context
import de.talnolor.app.TalnolorContext
import de.talnolor.data.request.location.updateWithLocDetails
import kotlinx.coroutines.runBlocking

/**
 * Looks up a location's details (coordinates among them) on the timetable server.
 */
class LocationUpdaterUseCase {

    /**
     * Blocks the calling thread until the lookup is done and stores the detailed location in the
     * params; a failed lookup throws and leaves the params as they were.
     */
    fun fetchData(context: Context, talnolorContext: TalnolorContext?, params: LocationInfoRequestParams) {
        params.location = runBlocking { updateWithLocDetails(params.location, context, params.flags) }.getOrThrow()
    }
}
