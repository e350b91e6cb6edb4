/*
 * Renders both integer ids as call-style text, action id first, then notification id.
 */
package net.belteria.cibo

internal class HandleNotificationActionMessage(private val actionId: Int, private val notificationId: Int): () -> String {
    override fun invoke() = "handleNotificationAction($actionId, $notificationId)"
}
