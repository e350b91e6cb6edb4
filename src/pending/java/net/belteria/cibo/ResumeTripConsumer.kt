package net.belteria.cibo

/**
 * Calls onCheckedIn with the check-in and ticket captured at construction.
 */
internal class ResumeTripConsumer(private val checkIn: CheckInData, private val ticket: Ticket) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onCheckedIn(checkIn, ticket)
    }
}
