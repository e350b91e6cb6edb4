package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import de.talnolor.maps.data.MapConfiguration

/**
 * Sets the liveData to true, if the livemap button is enabled (if applicable).
 * If both filters are active, the button is disabled.
 */
internal class LiveMapButtonUpdater(private val liveData: MediatorLiveData<Boolean>) :
    (MapConfiguration) -> Unit {
    fun updateLiveMapButton(configuration: MapConfiguration) {
        val liveMapConfiguration = configuration.liveMapConfiguration

        // A missing live map configuration gives false. For example, button on with both filters
        // on gives false, and turning either filter off gives true.
        liveData.value = liveMapConfiguration?.let {
            it.livemapButton && (!it.connectionFilter || !it.journeyFilter)
        } ?: false
    }

    override fun invoke(p1: MapConfiguration) {
        updateLiveMapButton(p1)
    }
}
