/*
 * Feeds StopFound events to an AreaExitRecheckRule for an area with one valid prefix, one ignored
 * prefix and one blacklisted stop id. evaluate returns null while the stops found stay inside the
 * area or are ignored. Once a stop outside is found, it returns a check-out for leaving the valid
 * network, at the last stop seen inside, together with the matching notification.
 */
package net.belteria.cibo.supervisor

import net.belteria.cibo.NotificationCode
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.rules.AreaExitRecheckRule
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AreaExitRecheckRuleTest {
    private val area = Configuration2.AreaOfValidity(
        globalIds = listOf("de:05"),
        ignoredGlobalIds = listOf("de:11"),
        blackListGlobalIds = listOf("de:05315:9"),
    )

    /**
     * An event that finds one stop whose name is its id.
     */
    private fun found(id: String) =
        Event2(action = Event2.Action.StopFound, stopInfo = listOf(Event2.StopInfo(id = id, name = id)))

    @Test
    fun leavingTheAreaChecksOutAtTheLastStopInsideIt() {
        val rule = AreaExitRecheckRule(area)
        val now = DateTime()

        // A stop under de:05 is inside the area and becomes the remembered stop.
        assertNull(rule.evaluate(now, found("de:05315:1")))
        // Ignored stops neither end the trip nor replace the remembered stop.
        assertNull(rule.evaluate(now, found("de:11000:7")))

        // A blacklisted stop is outside the area even though its prefix is valid.
        val result = rule.evaluate(now, found("de:05315:9"))!!
        assertEquals(CheckOutPayload.CheckOutType.BeOutLeftValidTrafficNetwork, result.checkOutType)
        assertEquals(NotificationCode.LeftValidTrafficNetwork.code, result.notification!!.code)
        assertEquals("de:05315:1", result.checkOutStop!!.id)
    }
}
