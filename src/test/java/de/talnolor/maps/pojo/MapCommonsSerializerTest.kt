/*
 * Checks that MapModeSerializer and LocationGroupSerializer resolve an entry holding only an id to
 * the registered common instance, while entries with more fields decode on their own. The common
 * maps are shared between tests and are cleared after each.
 */
package de.talnolor.maps.pojo

import de.talnolor.data.json.TalnolorJson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class MapCommonsSerializerTest {

    @After
    fun clearCommon() {
        MapModeSerializer.common.clear()
        LocationGroupSerializer.common.clear()
    }

    @Test
    fun idOnlyEntriesResolveToCommonModesAndGroups() {
        val mode = MapMode("sat", name = "Satellite", systemModeSatellite = true)
        val group = LocationGroup("https://example.invalid/p", emptyList(), "g1")
        MapModeSerializer.common[mode.id] = mode
        LocationGroupSerializer.common[group.id] = group

        val commons = TalnolorJson.getJson().decodeFromString(
            MapCommons.serializer(),
            """{"modes":[{"id":"sat"},{"id":"other","name":"Other"}],"locationGroups":[{"id":"g1"},{"id":"g2","alternativeProvider":"x"}]}"""
        )

        // assertSame requires the registered object itself, not an equal copy.
        assertSame(mode, commons.modes[0])
        assertEquals("Other", commons.modes[1].name)
        assertSame(group, commons.locationGroups[0])
        assertEquals("x", commons.locationGroups[1].alternativeProvider)
    }
}
