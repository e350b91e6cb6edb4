/*
 * Assembles a tracking bundle for the current trip from what the TrackingStorage holds. A pause
 * flag and a ten-minute send interval decide whether a bundle is built. createRequest checks these
 * gates, then reads events, beacons, logs and check-out infos from storage. It adds device data
 * from createEventData and an optional easyconnect tag, and hands everything to BundleBuilder.
 * pause and resume toggle the flag that createRequest consults, and ignoreTime bypasses both the
 * pause and the time checks.
 */
package net.belteria.cibo.util

import net.belteria.cibo.CurrentTrip
import net.belteria.cibo.Ticket
import net.belteria.cibo.configuration.Configuration2
import net.belteria.common.util.DateTime
import net.belteria.common.util.DateTimeConverter
import net.belteria.common.util.DeviceInfo
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Bundle
import net.belteria.tracking.BundleBuilder
import net.belteria.tracking.TrackingStorage
import net.belteria.tracking.util.DataVersion

/**
 * The [TripTracker] builds the tracking bundles of the current trip.
 */
internal class TripTracker(
    val config: Configuration2,
    val currentTrip: CurrentTrip,
    val bundleBuilder: TrackingStorage
) {
    val tripData: Ticket = currentTrip.ticket

    /**
     * Falls back to config.toSearchOptions() when validFrom cannot be parsed. It is also used as
     * the last-sent time when storage has no last-sent info, and as checkInTime.
     */
    val defaultLocation = DateTimeConverter.parse(tripData.validFrom) ?: this.config.toSearchOptions()

    /**
     * Starts at construction time; createRequest returns null while the current time is earlier
     * than this value.
     */
    var lastLocation = DateTime()
    private var paused = false

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun createRequest(sc: ScanContext, ignoreTime: Boolean = false): Pair<Bundle, TrackingStorage.LastSentInfo>? {
        // ignoreTime overrides pause, so a forced request still goes out while paused.
        if (paused && !ignoreTime) return null

        val lastSendInfo = bundleBuilder.getLastSentInfo()

        if (!ignoreTime) {
            val currDate = DateTime()
            // Nothing is sent while the last location time still lies in the future
            if (currDate.compareWith(lastLocation) < 0) return null

            // We wait 10 minutes between location sendings
            val lastSent = lastSendInfo?.datetime ?: defaultLocation
            // Example: last sent at 10:00 and now 10:09:59 gives 599 seconds, so the result is
            // null; at 10:10 the request proceeds.
            if (currDate.secondsSince(lastSent) < 600.0) return null
        }

        val events = bundleBuilder.getEvents()
        val beacons = bundleBuilder.getBeacons()
        val logs = bundleBuilder.getLogs()
        val checkOutEvents = bundleBuilder.getCheckOutInfos()
        // The key is matched case-insensitively, and null commonOptions counts as false.
        val isEasyConnect = currentTrip.checkInPayload
            .commonOptions
            ?.any { it.key.lowercase() == "easyconnect" }
            ?: false
        val secInfo = if (isEasyConnect) mapOf("easyconnect" to "true") else null

        val bundle = BundleBuilder().createBundleFromRange(
            deviceId = tripData.tripId,
            deviceFingerprint = config.client,
            events = events,
            beacons = beacons,
            lastSentInfo = lastSendInfo,
            additionalInfo = createEventData(sc),
            sentTime = config.toSearchOptions(),
            logEntries = logs,
            tags = secInfo,
            checkOutInfos = checkOutEvents
        ) {
            // Passed to the builder as a predicate over its items, testing membership in
            // config.areaOfValidity.
            config.areaOfValidity.contains(it)
        }

        return bundle
    }

    /**
     * Creates the [Bundle.AdditionalInfo] which contains some miscellaneous information for tracking.
     */
    fun createEventData(sc: ScanContext): Bundle.AdditionalInfo {
        // checkInWgs84 below is null when the payload's coord list is empty.
        val cl = currentTrip.checkInPayload

        val deviceInfo = DeviceInfo(sc)

        return Bundle.AdditionalInfo(
            deviceOS = deviceInfo.platform,
            deviceVersion = deviceInfo.osVersion,
            deviceName = deviceInfo.deviceName,
            deviceModel = deviceInfo.model,
            appVersion = deviceInfo.appVersion,
            appName = deviceInfo.appName,
            dataVersion = DataVersion.load(sc).name,
            libName = "CiBo",
            libVersion = "2.3.6",
            checkInStopId = cl.stopId,
            checkInTime = defaultLocation,
            checkInWgs84 = cl.coord.firstOrNull()
        )
    }

}
