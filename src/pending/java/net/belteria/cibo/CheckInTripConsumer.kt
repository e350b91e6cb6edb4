package net.belteria.cibo

/**
 * Success path: onCheckedIn receives the stored check-in and ticket.
 */
internal class CheckInTripConsumer(private val checkIn: CheckInData, private val ticket: Ticket) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onCheckedIn(checkIn, ticket)
    }
}
