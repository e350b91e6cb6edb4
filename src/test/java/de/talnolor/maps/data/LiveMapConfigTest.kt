/*
 * Tests LiveMapConfig.fromConfiguration against a proxied MapConfiguration. It also checks that
 * settings written by LiveMapConfig.saveSettings or LiveMapSettings.save come back when read again
 * for the same key. The proxy answers five methods and throws for any other, so a test fails if
 * the code asks the configuration for more. Both save tests set getSaveSettingsPersistent to true.
 */
package de.talnolor.maps.data

import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.storage.StorageFacade
import de.talnolor.storage.StorageFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LiveMapConfigTest {

    /**
     * JUnit builds a fresh instance per test, so storage is initialized before every test body
     * runs.
     */
    init {
        StorageFacade.init(RuntimeEnvironment.getApplication())
    }

    /**
     * The mode list mixes an unknown name and a name with a leading space with a valid one, so the
     * parsing of mode names shows in the result.
     */
    private val liveMap = LiveMap(
        enabled = true,
        zugposModes = listOf("BOGUS", " REPORT_ONLY", "CALC"),
        products = listOf(LiveMapProduct("bus"), LiveMapProduct("train"))
    )

    private fun configuration(persistent: Boolean): MapConfiguration =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MapConfiguration::class.java)) { _, method, _ ->
            when (method.name) {
                "getKey" -> "livemaptest"
                "getPersistenceVersionCode" -> "1"
                "isCompatibleVersion" -> true
                "getLiveMapConfiguration" -> liveMap
                "getSaveSettingsPersistent" -> persistent
                else -> throw UnsupportedOperationException(method.name)
            }
        } as MapConfiguration

    @Test
    fun fromConfigurationTakesTheFirstKnownModeAndTheConfiguredSwitch() {
        val state = LiveMapConfig.fromConfiguration(configuration(persistent = false))
        // "BOGUS" is dropped and " REPORT_ONLY" is read as REPORT_ONLY, leaving two modes in their
        // listed order; the first becomes the current mode.
        assertEquals(listOf(ZugPosMode.REPORT_ONLY, ZugPosMode.CALC), state.getZugPosModes())
        assertEquals(ZugPosMode.REPORT_ONLY, state.zugPosMode)
        assertTrue(state.isActive())
        // isActive follows the live map's enabled flag: the same state over a disabled copy is
        // inactive.
        assertFalse(state.copy(liveMap = liveMap.copy(enabled = false)).isActive())
    }

    @Test
    fun savedSettingsComeBackForAPersistentConfiguration() {
        val config = configuration(persistent = true)
        val state = LiveMapConfig.fromConfiguration(config)
        // Mode, main switch and the bus product's switch all differ from what fromConfiguration
        // produced, so each can only come back from storage.
        LiveMapConfig.saveSettings(
            state.copy(
                zugPosMode = ZugPosMode.CALC,
                isEnabled = false,
                products = state.products.map { if (it.id == "bus") it.copy(enabled = false) else it }
            ),
            config
        )

        val loaded = LiveMapConfig.fromConfiguration(config)
        assertEquals(ZugPosMode.CALC, loaded.zugPosMode)
        assertFalse(loaded.isEnabled)
        // Products keep their configured order, bus then train, so only the first is off.
        assertEquals(listOf(false, true), loaded.products.map { it.enabled })
    }

    @Test
    fun liveMapSettingsKeepEveryProductSwitchedOff() {
        val context = RuntimeEnvironment.getApplication()
        // LiveMapSettings needs StorageFactory set up as well as the StorageFacade from init.
        StorageFactory.init(context)
        val config = configuration(persistent = true)
        val settings = LiveMapSettings("alloff", liveMap, config)
        settings.setAllProducts(liveMap.products.map { it.copy(enabled = false) })
        settings.save(context)

        val loaded = LiveMapSettings("alloff", liveMap, config)
        // The loaded settings are seeded with the configured products before load; the assertion
        // checks that the stored off switches are what remain.
        loaded.setAllProducts(liveMap.products)
        loaded.load(context)
        assertEquals(listOf(false, false), loaded.allProducts.map { it.enabled })
    }
}
