/*
 * Builds text from a supervisor rule result's notification and a stop, both turned into strings
 * only when the message is invoked.
 */
package net.belteria.cibo

import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.cibo.supervisor.rules.SupervisorRule

internal class NotificationReceivedMessage(private val result: SupervisorRule.RuleResult, private val stop: Stop):() -> String {
    override fun invoke() = "Received notification: ${result.notification}. stop = $stop"
}
