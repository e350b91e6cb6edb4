/*
 * Sets GPS snapping onto beacon stops and the stop grouping key, which defaults to the id
 * argument.
 */
package net.belteria.tracking.stopInfo

data class StopInfoProviderConfiguration(
        val allowGpsSnapOnStopsWithBeacon: Boolean,
        val infoNameProvider: (globalId: String, fallbackName: String) -> String = { gid, _ -> gid }
)
