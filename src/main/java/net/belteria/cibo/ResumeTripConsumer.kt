package net.belteria.cibo

/**
 * Calls onDidCheckIn with the check-in and ticket captured at construction.
 */
internal class ResumeTripConsumer(private val checkIn: CheckInData, private val ticket: Ticket) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onDidCheckIn(checkIn, ticket)
    }
}
