/*
 * Decodes a JourneyProperty with TalnolorJson and checks the text that
 * KernelResourceProvider.getRestrictionDescription builds from its restriction and three stops.
 * The text starts with a space and, inside parentheses, holds the names of the range's stops and
 * then the operation days' description.
 */
package de.talnolor.utils

import de.talnolor.data.JourneyProperty
import de.talnolor.data.Location
import de.talnolor.data.Stop2
import de.talnolor.data.json.TalnolorJson
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KernelResourceProviderTest {

    @Test
    fun aStoredRestrictionDescribesItsStopRangeAndOperationDays() {
        val property = TalnolorJson.json.decodeFromString(
            JourneyProperty.serializer(String.serializer()),
            """{"item":"Bus 5","restriction":{"first":1,"last":2,"opDays":{"desc":"Mon-Fri"}}}"""
        )
        // Three stops built from a name alone; the range part of the description uses these names.
        val stops = listOf("A", "B", "C").map { Stop2(Location.Builder(it).build()) }
        val provider = KernelResourceProvider(RuntimeEnvironment.getApplication())

        // first 1 and last 2 pick B and C out of A, B, C, so the indices count from zero.
        assertEquals(" (B → C; Mon-Fri)", provider.getRestrictionDescription(property.restriction, stops))
        // A restriction over the whole journey names no range.
        val whole = property.restriction!!.copy(firstStopIndex = 0)
        assertEquals(" (Mon-Fri)", provider.getRestrictionDescription(whole, stops))
    }
}
