/*
 * Assembles a Tracker from one scan context. A beacon provider reading a bundled stop-area file
 * feeds a fused location provider, which the stop provider depends on, while the link, vehicle and
 * barometer providers stand alone. The returned service is not running until sendUpdate is called,
 * and an optional listener is registered before it is returned.
 */
package net.belteria.tracking

import net.belteria.common.util.ScanContext
import net.belteria.tracking.barometer.BarometerProvider
import net.belteria.tracking.beaconInfo.BeaconInfoProvider
import net.belteria.tracking.linkInfo.LinkInfoProvider
import net.belteria.tracking.stopInfo.StopInfoProvider
import net.belteria.tracking.vehicleInfo.ivanto.IvantoProvider

object TrackerFactory {
    fun create(context: ScanContext, configuration: TrackingConfiguration,listener: TrackingService.TrackingListener?=null): TrackingService {
        val beaconInfos = BeaconInfoProvider("STOP_AREA_Beacon.bin", listOf(), context)
        val locationProvider = FusedLocationProvider(SystemLocationProvider(context), beaconInfos)

        // The stop provider gets the same fused location provider that the tracker uses for
        // location events.
        val stopProvider = StopInfoProvider(locationProvider, configuration.providerConfiguration, context = context)


        val linkProvider = LinkInfoProvider(context = context)
        val vehicleInfoProvider = IvantoProvider(context = context)
        val barometricProvider = BarometerProvider(context)

        val tracker =  Tracker(
            locationProvider = locationProvider,
            stopInfoProvider = stopProvider,
            linkInfoProvider = linkProvider,
            ivantoProvider = vehicleInfoProvider,
            barometricProvider = barometricProvider,
            context = context
        )
        listener?.let {
            tracker.addListener(it)
        }

        return tracker

    }
}
