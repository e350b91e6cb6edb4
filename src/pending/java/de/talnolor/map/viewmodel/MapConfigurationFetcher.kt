package de.talnolor.map.viewmodel

import android.app.Application
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapConfigRepository

/** Fetches the current MapConfiguration of the ViewModel. */
internal fun MapViewModel.fetchMapConfiguration(): MapConfiguration? =
    MapConfigRepository.getConfiguration(getApplication<Application>().applicationContext, configName)
