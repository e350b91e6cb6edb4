package de.talnolor.maps.data

import de.talnolor.data.MapConfig
import de.talnolor.data.MapLayer
import de.talnolor.maps.pojo.Map
import de.talnolor.maps.pojo.MapMode
import org.junit.Assert.assertEquals
import org.junit.Test

class MapSettingsMergerTest {

    @Test
    fun serverLayersMergeIntoModesAndMissingModesAreDropped() {
        val settings = Map(
            name = "map",
            modes = mutableListOf(MapMode(id = "A"), MapMode(id = "B"), MapMode(id = "SAT", systemModeSatellite = true))
        )
        val config = MapConfig(
            baseLayers = listOf(
                MapLayer("B", url = "https://tiles/{z}/{x}/{y}", label = "Base B", autoSelectCondition = true),
                MapLayer("NATIVE_SATELLITE", url = "https://ignored", label = "Satellite")
            ),
            overlays = emptyList(),
            tags = emptyList(),
            attributes = emptyMap()
        )

        MapSettingsMerger(settings, "key").mergeAll(config, MapHciMapping())

        // A is not served and is dropped; B takes the server's name and URL; the system mode keeps
        // its own tiles but takes the name of the native layer it maps to.
        assertEquals(listOf("B", "SAT"), settings.modes.map { it.id })
        assertEquals("Base B", settings.modes[0].name)
        assertEquals(listOf("https://tiles/{z}/{x}/{y}"), settings.modes[0].urls)
        assertEquals("Satellite", settings.modes[1].name)
        assertEquals(emptyList<String>(), settings.modes[1].urls)
        assertEquals("B", settings.defaultModeId)
    }
}
