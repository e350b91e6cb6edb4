/*
 * Pairs a rule result with a moment and reports, at most once, when that moment is due.
 */
package net.belteria.cibo.supervisor

import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.common.util.DateTime

data class DateTimeCheck(
    val dateTime: DateTime,
    val result: RuleResult,
    var hasFired: Boolean = false
) {
    fun tryFire(now: DateTime): Boolean {
        // Once hasFired is set, it stays set and later calls return false.
        if (hasFired) return false
        hasFired = dateTime.compareWith(now) <= 0
        return hasFired
    }
}
