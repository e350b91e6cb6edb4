/*
 * Merges a beacon provider and the system GPS provider into one event stream for its own
 * listeners. It subscribes to both in the constructor and forwards start and stop to both. Beacon
 * events pass straight through. A beacon LocationUnknown becomes a GPS LocationUpdate when a fresh
 * fix exists. GPS events pass on only while the beacon provider has no locationInfo.
 */
package net.belteria.tracking

import net.belteria.tracking.beaconInfo.BeaconInfoProvider

/**
 * Select and pass on from the beacon or system GPS provider.
 */
class FusedLocationProvider(
    private val systemSystemLocationProvider: SystemLocationProvider,
    private val beaconInfoProvider: BeaconInfoProvider
): Provider(null), Provider.Listener {
    override val providerName: String = "Provider.FusedLocation"

    init {
        systemSystemLocationProvider.addListener(this)
        beaconInfoProvider.addListener(this)
    }

    override fun start() {
        systemSystemLocationProvider.start()
        beaconInfoProvider.start()
    }

    override fun stop() {
        systemSystemLocationProvider.stop()
        beaconInfoProvider.stop()
    }

    override fun onEvent(provider: Provider, event: Event2) {
        // currentLocation() returns null and clears the fix once it is more than 5 seconds old, so
        // a stale GPS position never replaces the unknown state.
        if (event.action == Event2.Action.LocationUnknown && provider == beaconInfoProvider) {
            logger.info2 { "Received ${event.action.wireName}: $event" }

            systemSystemLocationProvider.currentLocation()?.let {
                val e = Event2(
                    action = Event2.Action.LocationUpdate,
                    location = it
                )
                logger.info2 { "Sending available gps location: $e" }
                notifyListeners(e)
            } ?: run {
                logger.info2 { "No valid GPS location available. sending ${event.action.wireName} event" }
                notifyListeners(event)
            }

        } else if (provider == beaconInfoProvider) {
            logger.info2 { "Sending BLE event: $event" }
            notifyListeners(event)

        } else if (provider == systemSystemLocationProvider && beaconInfoProvider.locationInfo == null) {
            logger.info2 { "Sending GPS event: $event" }
            notifyListeners(event)
        }
    }
}
