/*
 * Fetches the user's tickets for a date range, converts them to Ticket objects sorted by
 * validFrom, and hands tickets and error to a single callback. On success the error is null, and
 * on failure the tickets are null. A successful response without a ticket list gives null for
 * both.
 */
package net.belteria.cibo

import net.belteria.cibo.http.models.MyTicketsRequest
import net.belteria.cibo.util.CiboException

internal object GetMyTicketsCoroutine {

    /**
     * A limit or offset of zero or less is sent as null: offset 0 becomes null, while limit 20 is
     * sent as 20.
     */
    suspend fun run(
            offset: Int,
            limit: Int,
            fromDate: String,
            toDate: String,
            controller: ControllerImpl,
            accessToken: String,
            callback: (List<Ticket>?, Error?) -> Unit
    ) {
        // The request's first parameter is left at its default value
        val ticketsResult = controller.http
                .getMyTickets(
                        MyTicketsRequest(
                                fromDate = fromDate,
                                toDate = toDate,
                                limit = limit.takeIf { it > 0 },
                                offset = offset.takeIf { it > 0 }
                        ),
                        accessToken
                )
        // A failed result is expected to hold a CiboException, because the cast throws for any
        // other throwable.
        val error = if (ticketsResult.isSuccess) null else (ticketsResult.exceptionOrNull() as CiboException).error

        // The mapping runs only when a response exists and its ticket list is not null.
        val tickets = ticketsResult.getOrNull()?.let {
            it.tickets?.map { ticket -> Ticket.fromResponse(ticket) }?.sortedWith(TicketDateComparator())
        }

        callback(tickets, error)
    }

    /**
     * Orders tickets by validFrom ascending; compareValues places a null ticket or null date
     * before any non-null date.
     */
    private class TicketDateComparator : Comparator<Ticket> {
        override fun compare(p0: Ticket?, p1: Ticket?): Int {
            return compareValues(p0?.validFrom, p1?.validFrom)
        }
    }
}
