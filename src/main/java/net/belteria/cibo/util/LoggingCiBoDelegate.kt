/*
 * Implements CheckInService.CheckInListener as a singleton whose callbacks only log. Each callback
 * writes its own name at warn level under the "Delegate:" tag, using the shared "CiBo" logger. No
 * callback keeps state or acts on its arguments.
 */
package net.belteria.cibo.util

import net.belteria.cibo.CheckInData
import net.belteria.cibo.CheckInService
import net.belteria.cibo.CheckOutData
import net.belteria.cibo.Error
import net.belteria.cibo.Notification
import net.belteria.cibo.Ticket
import net.belteria.common.logger.LoggerFactory

internal object LoggingCiBoDelegate : CheckInService.CheckInListener {

    private val logger = LoggerFactory.createLogger("CiBo")

    override fun onDidLogin() {
        logger.warnTagged("Delegate:") { "onDidLogin()" }
    }

    /**
     * Only fixed text is logged, so the error's contents never reach the log.
     */
    override fun onLoginFailed(error: Error) {
        logger.warnTagged("Delegate:") { "onLoginFailed(error)" }
    }

    override fun onCheckInFailed(error: Error) {
        logger.warnTagged("Delegate:") { "onCheckInFailed(error)" }
    }

    override fun onDisplayNotification(notification: Notification) {
        logger.warnTagged("Delegate:") { "onDisplayNotification(notification)" }
    }

    override fun onCheckOutFailed(error: Error) {
        logger.warnTagged("Delegate:") { "onCheckOutFailed(error)" }
    }

    override fun onDidLogout() {
        logger.warnTagged("Delegate:") { "onDidLogout()" }
    }

    /**
     * Neither the request data nor the ticket appears in the message. The same holds for the
     * check-out data in onDidCheckOut.
     */
    override fun onDidCheckIn(forRequest: CheckInData, ticket: Ticket) {
        logger.warnTagged("Delegate:") { "onDidCheckIn(forRequest, ticket)" }
    }

    override fun onDidCheckOut(data: CheckOutData, checkInData: CheckInData) {
        logger.warnTagged("Delegate:") { "onDidCheckOut(data, checkInData)" }
    }

}
