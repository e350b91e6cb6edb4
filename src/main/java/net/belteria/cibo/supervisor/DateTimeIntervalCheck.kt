/*
 * Fires a rule result repeatedly from a start moment, with each firing more than interval seconds
 * after the last.
 */
package net.belteria.cibo.supervisor

import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.common.util.DateTime

data class DateTimeIntervalCheck(
    val dateTime: DateTime,
    val interval: Double,
    val result: RuleResult,
    var lastFired: Double = 0.0
) {
    fun checkInterval(now: DateTime): Boolean {
        if(dateTime.compareWith(now) > 0) return false
        // The comparison is strict: with interval 60 and lastFired 1000, now at 1060 returns false
        // and 1061 fires.
        if(now.epochSeconds-lastFired > interval) {
            lastFired = now.epochSeconds
            return true
        }
        return false
    }
}
