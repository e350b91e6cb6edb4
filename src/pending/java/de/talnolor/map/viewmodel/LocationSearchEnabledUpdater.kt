package de.talnolor.map.viewmodel

import androidx.lifecycle.f0

/**
 * Location search is enabled when the map configuration enables it, or while
 * both the location search and the settings are open.
 */
class LocationSearchEnabledUpdater(
    private val liveData: f0<Boolean>,
    private val viewModel: MapViewModel,
) : () -> Unit {
    override fun invoke() {
        val mapConfigurationData = viewModel.mapConfigurationData.value
        // A null configuration counts as disabled.
        val isLocationSearchEnabled = mapConfigurationData?.isLocationSearchEnabled == true
        // Null open states count as closed, so both must be explicitly true to enable the search.
        val isLocationSearchAndSettingsOpen =
            viewModel.locationSearchOpen.value == true &&
            viewModel.settingsOpen.value == true
        liveData.postNow(isLocationSearchEnabled || isLocationSearchAndSettingsOpen)
    }
}
