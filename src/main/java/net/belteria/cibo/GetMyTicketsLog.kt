/*
 * Builds the getMyTickets log line from its four arguments only when invoked. The arguments appear
 * in the order fromDate, toDate, offset, limit.
 */
package net.belteria.cibo

class GetMyTicketsLog(
        private val fromDate: String,
        private val toDate: String,
        private val offset: Int,
        private val limit: Int
) : (() -> String) {

    override fun invoke(): String {
        return "getMyTickets($fromDate, $toDate, $offset, $limit)"
    }

}
