package de.talnolor.map.viewmodel

import androidx.lifecycle.f0

/**
 * The settings screen is enabled while the location search is open and the
 * map configuration enables the settings screen.
 */
class SettingsScreenEnabledUpdater(
    private val liveData: f0<Boolean>,
    private val viewModel: MapViewModel,
) : () -> Unit {
    override fun invoke() {
        val isLocationSearchOpen = viewModel.locationSearchOpen.value == true
        // A null configuration or null open state counts as false.
        val isSettingsEnabled = viewModel.mapConfigurationData.value?.isSettingsScreenEnabled == true
        // Both conditions are required; neither alone enables the settings screen.
        liveData.postNow(isLocationSearchOpen && isSettingsEnabled)
    }
}
