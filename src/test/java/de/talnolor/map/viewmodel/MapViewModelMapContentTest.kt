/*
 * Robolectric tests drive a MapViewModel built on a configuration that answers every key with its
 * default, then read its LiveData. Each test gets a new model from viewModel() and calls click
 * handlers or setters. It then runs the main looper's pending tasks before the values are checked.
 */
package de.talnolor.map.viewmodel

import android.graphics.Rect
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MapViewModelMapContentTest {

    /**
     * The proxy answers containsKey with false and every other Config call with args[1], the
     * default that getters such as getBoolean(key, default) pass in. The MainConfig is built
     * before the view model is constructed.
     */
    private fun viewModel(): MapViewModel {
        // Every config value falls back to its default.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        return MapViewModel(RuntimeEnvironment.getApplication(), Bundle())
    }

    @Test
    fun mapContentButtonsRaiseOnlyTheirOwnScreenEvents() {
        val vm = viewModel()
        vm.onQrCodeButtonClicked()
        vm.onSettingsButtonClicked()
        ShadowLooper.idleMainLooper()

        assertNotNull(vm.qrCodeScannerEvent.value?.consume())
        assertNotNull(vm.mapOptionsEvent.value?.consume())
        // The two clicks leave the planner and time-picker events unset.
        assertNull(vm.plannerEvent.value)
        assertNull(vm.timePickerEvent.value)
    }

    @Test
    fun stationFilterFlagAndSheetOffsetReachTheirReaders() {
        val vm = viewModel()
        vm.setCompassFlag(false)
        vm.setMapPadding(1, 2, 3, 4)
        // Worked case: padding (1, 2, 3, 4) with offset 40 gives Rect(1, 2, 3, 40), so the offset
        // replaces the bottom value 4.
        vm.setAdditionalOffset(40)
        ShadowLooper.idleMainLooper()

        // The live journey fetcher reads the station filter from isDetailedFlyoutEnabled.
        assertEquals(false, vm.isDetailedFlyoutEnabled.value)
        // Only the bottom padding takes the offset left below the expanding parts.
        assertEquals(Rect(1, 2, 3, 40), vm.mapPadding.value)
    }
}
