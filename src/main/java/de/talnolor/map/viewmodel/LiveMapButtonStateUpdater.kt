package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import de.talnolor.maps.data.ConnectionJourneyFilter

/**
 * Sets the liveData to true, if the livemap button is enabled (if applicable).
 * If both filters are active, the button is only enabled, if the filters are not empty.
 */
internal class LiveMapButtonStateUpdater(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: MapViewModel
) :
    (ConnectionJourneyFilter) -> Unit {
    fun updateLiveMapButtonWithData(filter: ConnectionJourneyFilter) {
        // Reads the configuration's current value, so the result is false until a configuration is
        // set.
        val liveMapConfiguration = viewModel.mapConfigurationData.value?.liveMapConfiguration

        // Unlike LiveMapButtonUpdater, having both filters on still enables the button once either
        // filter in the data is non-null.
        liveData.value = liveMapConfiguration?.let { liveMapConfiguration ->
            liveMapConfiguration.livemapButton && (!liveMapConfiguration.connectionFilter ||
                    !liveMapConfiguration.journeyFilter || filter.connectionFilter != null || filter.journeyFilter != null)
        } ?: false
    }

    override fun invoke(p1: ConnectionJourneyFilter) {
        updateLiveMapButtonWithData(p1)
    }
}
