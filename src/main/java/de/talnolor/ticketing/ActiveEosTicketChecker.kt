/*
 * Polls the connector for valid tickets every 30 seconds while observed, and exposes whether any
 * exist as a LiveData flag.
 */
package de.talnolor.ticketing

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import kotlinx.coroutines.delay

internal class ActiveEosTicketChecker @JvmOverloads constructor(private val context: Context, private val connector: TicketEosConnector? = TicketingManager.createProvider(TicketEosConnector::class.java)) {

    private val activeTickets: LiveData<List<String>> = liveData {
        while (true) {
            emit(connector?.getValidTicketsList(context) ?: emptyList())
            // 1000 * 30L is 30000 ms, so each emission is followed by a 30-second wait.
            delay(1000 * 30L)
        }
    }

    val hasActiveTickets: LiveData<Boolean> = activeTickets.map { it.isNotEmpty() }
}
