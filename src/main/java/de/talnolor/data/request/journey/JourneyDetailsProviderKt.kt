/*
 * Fetches several journeys by handle in one server request. An empty list returns at once with no
 * network call.
 */
@file:JvmName("JourneyDetailsProviderKt")

package de.talnolor.data.request.journey

import android.content.Context
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Journey2
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory

suspend fun getJourneyDetails(context: Context, handles: List<JourneyHandle>): List<Journey2> {
    if (handles.isEmpty()) {
        return emptyList()
    }

    try {
        val handler = HciFactory.createHandler(context)
        val hciRequest = handler.queryJourneysDetails(handles)
        val hciResponse = TalnolorNetworkClient(context).send(hciRequest!!)
        return handler.parser.parseJourneys(hciResponse)!!
    } catch (e: Exception) {
        // Any failure, including a null request or a null parse result, is rethrown as a generic
        // exception with the original as its cause.
        throw Exception("Could not get journeys from server", e)
    }
}
