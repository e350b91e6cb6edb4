package net.belteria.cibo

/**
 * Success path: onDidCheckIn receives the stored check-in and ticket.
 */
internal class CheckInTripConsumer(private val checkIn: CheckInData, private val ticket: Ticket) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onDidCheckIn(checkIn, ticket)
    }
}
