/*
 * Finds stops near the device by running a beacon scan and a location lookup concurrently in one
 * coroutine scope, and prefers the beacon result. Both helpers turn tracking stop info into Stop
 * values whose id and name come from the parent stop when one exists. Both keep only stops inside
 * config.areaOfValidity. The location path throws CiboException when location is off, permission
 * is refused or a mock location meets an invalid config. Because both run as children of the same
 * scope, such a throw fails the whole call even when beacons found stops.
 */
package net.belteria.cibo.util

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import net.belteria.cibo.Error
import net.belteria.cibo.ErrorCode
import net.belteria.cibo.Stop
import net.belteria.cibo.configuration.Configuration2
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.LocationPermissions
import net.belteria.common.util.LocationTracker
import net.belteria.tracking.TrackingService
import net.belteria.tracking.beaconInfo.BeaconScanner

private val logger = LoggerFactory.createLogger("GetNearbyStops")

/**
 * fetches nearby stops using beacons and using location-services
 */
internal suspend fun getNearbyStops(
    service: TrackingService,
    config: Configuration2
): List<Stop> = coroutineScope {

    // Both lookups are started before either is awaited, so the scan and the location fetch run at
    // the same time.
    val nearbyBeaconsDeferred =
        async { service.getNearbyBeacons(config) }

    val nearbyLocationDeferred =
        async { service.getNearbyStopsLocation(config) }

    var nearbyBeacons = nearbyBeaconsDeferred.await()
    val nearbyLocations = nearbyLocationDeferred.await()

    // Location stops are used only when the beacon list is empty. If both lists are empty the call
    // fails with NoStopsNearby, so callers never get an empty list.
    if (nearbyBeacons.isEmpty()) {
        if (nearbyLocations.isEmpty()) {
            throw CiboException(Error(ErrorCode.NoStopsNearby))
        } else {
            nearbyBeacons = nearbyLocations
        }
    }

    // apply returns the list itself, so logging leaves the result unchanged.
    nearbyBeacons.apply {
        logger.debug { this }
    }
}

/**
 * fetch nearby stops using beacons
 */
private suspend fun TrackingService.getNearbyBeacons(config: Configuration2): List<Stop> {
    val scanner = BeaconScanner(context = context)
    val nearbyBeaconInfos = scanner.scanBeacons(5)

    if (nearbyBeaconInfos.isEmpty()) return emptyList()

    // Beacons without stop info, or whose stop is not contained in areaOfValidity, become null and are
    // dropped. Beacons resolving to the same parent collapse into one entry.
    return nearbyBeaconInfos.map { beaconInfo ->
        val stopInfo = getStopInfo(beaconInfo.globalId, beaconInfo.coord)
        if (stopInfo != null && config.areaOfValidity.contains(stopInfo)) {
            // When the stop info has no distance, the beacon's measured distance is used. A child
            // with id C and parentId P becomes stop P with the parent's name.
            Stop.fromTracking(stopInfo.copy(
                id = stopInfo.parentId ?: stopInfo.id,
                parentId = null,
                distance = stopInfo.distance ?: beaconInfo.distance,
                name = stopInfo.parentName ?: stopInfo.name,
                parentName = null
            ))
        } else {
            logger.infoTagged("GetNearbyStops") { "Could not find stop with beacon-id: ${beaconInfo.globalId}" }
            null
        }
    }.filterNotNull().distinctBy { it.globalId }
}

/**
 * fetch nearby stops using location-services
 */
private suspend fun TrackingService.getNearbyStopsLocation(config: Configuration2): List<Stop> {
    // The location-enabled check comes first, then the permission request, and only then is a
    // location fetched.
    if (!LocationPermissions.isLocationEnabled(context)) {
        logger.error { "LocationServices disabled!" }
        throw CiboException(Error(ErrorCode.LocationServicesDisabled))
    }

    if (!LocationPermissions.requestPermission(context, LocationPermissions.Permission.WHEN_IN_USE)) {
        logger.error { "Missing location permission!" }
        throw CiboException(Error(ErrorCode.MissingLocationPermission))
    }

    val location = LocationTracker(
        listeners = emptyList(),
        context = context
    ).fetchLocation()

    // A mock location is accepted only when config.isValid is true.
    if (location.isMockLocation && !config.isValid) {
        throw CiboException(Error(ErrorCode.DetectedMockLocation))
    }

    // A result passes only if its distance is below 500.0 and it lies in areaOfValidity. Distance
    // must be non-null here, or the !! throws. Unlike the beacon path, duplicates are not merged
    // by globalId.
    return getNearbyStops(location.coordinate, 5, 1000.0)
        .filter { it.distance!! < 500.0 && config.areaOfValidity.contains(it) }
        .map {
            Stop.fromTracking(
                it.copy(
                    id = it.parentId ?: it.id,
                    parentId = null,
                    name = it.parentName ?: it.name,
                    parentName = null
                )
            )
        }
        .filterNotNull()
}
