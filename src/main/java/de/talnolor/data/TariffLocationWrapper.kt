package de.talnolor.data

/**
 * Exposes a [LocationModel] as a [Location2].
 */
class TariffLocationWrapper(
    val tariffLocationData: LocationModel
) : Location2 {}
