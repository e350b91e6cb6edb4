/*
 * Runs a BeaconScanner for one service UUID and turns each scan's advertisement bytes into
 * VehicleInfo entries for the listeners. Between scans, onBeaconsUpdated keeps the last list in
 * vehicles and the chosen vehicle in currentVehicle. It sends VehicleUpdate when the list changes,
 * and VehicleLost or VehicleFound when the current vehicle disappears or a first one appears.
 * start and stop only start and stop the scanner.
 */
package net.belteria.tracking.vehicleInfo.ivanto

import net.belteria.common.util.BeaconScanner
import net.belteria.common.util.BeaconService
import net.belteria.common.util.ScanContext
import net.belteria.common.util.extensions.bytearray.toHexString
import net.belteria.tracking.Connectible
import net.belteria.tracking.Event2
import net.belteria.tracking.Event2.Action
import net.belteria.tracking.Event2.VehicleInfo
import net.belteria.tracking.Provider

public class IvantoProvider(
    listeners: List<Provider.Listener> = listOf(),
    private val context: ScanContext,
    scanInterval: Int = 10
) : Provider(listeners), BeaconScanner.ScanListener {
    override val providerName = "Provider.Ivanto"

    private var currentVehicle: VehicleInfo? = null
    private val parser = IvantoParser(context)
    /**
     * Starts as null, so the first scan always sends VehicleUpdate, even when it finds no
     * vehicles.
     */
    private var vehicles: List<VehicleInfo>? = null
    private val scanner = BeaconScanner(listOf("00001F1F-0000-1000-8000-00805F9B34FB"), context, this, scanInterval)

    override fun onBeaconsUpdated(services: Set<BeaconService>) {
        logger.info { "Found Bluetooth-Services: $services" }

        // Drops beacons without advertisement bytes, which makes the !! unwraps below hold.
        val filteredSet = services.filter {
            it.advertisementData?.byteArray != null
        }

        // Sorted strongest signal first, so index 0 below is the strongest beacon. Beacons the
        // parser returns null for are removed by filterNotNull.
        val infoPerService = filteredSet.sortedByDescending { it.signalStrength }
            .associateWith { parser.parse(it.advertisementData!!.byteArray!!) }
            .map { (key, value) ->
                value?.let {
                    VehicleInfo(
                        lineName = it.name,
                        direction = it.direction,
                        id = it.efaId
                    ).apply {
                        nextStop = it.nextStop
                        bytes = it.bytes?.toHexString()
                        connectible = IvantoPacketBuilder.build(Connectible.ConnectibleCompanion, it.services, key, context)

                        // Copies lastUpdate from an equal vehicle of the previous scan, so it
                        // survives rebuilding the VehicleInfo on each scan.
                        this@IvantoProvider.vehicles?.firstOrNull { ov -> ov == this }?.lastUpdate?.let { ts ->
                            lastUpdate = ts
                        }
                    }
                }
            }
            .filterNotNull()

        val vCurrent = currentVehicle

        logger.info { "Found vehicles: $infoPerService" }
        logger.info { "Current vehicleInfo is $vCurrent" }

        // check new information
        if (infoPerService != vehicles) {
            notifyListeners(event = Event2(action = Action.VehicleUpdate, vehicleInfo = infoPerService))
            this.vehicles = infoPerService
        }

        // scanning vehicleInfo and send events.
        if (vCurrent != null) {
            logger.info { "Checking for current vehicleInfo." }
            // When the current vehicle is gone, VehicleLost is sent first, and then the strongest
            // remaining vehicle becomes current. VehicleFound carries the whole list, not only the
            // new current vehicle.
            if (!infoPerService.contains(vCurrent)) {
                logger.warn { "Current vehicleInfo was not found. Sending VEHICLE_LOST." }
                currentVehicle = null
                notifyListeners(event = Event2(action = Action.VehicleLost, vehicleInfo = listOf(vCurrent)))
                if (infoPerService.isNotEmpty()) {
                    logger.warn { "Found new vehicleInfo. Sending VEHICLE_FOUND. ${infoPerService[0]}" }
                    // send new vehicleInfo
                    currentVehicle = infoPerService[0]
                    notifyListeners(event = Event2(action = Action.VehicleFound, vehicleInfo = infoPerService))
                }
            } else {
                logger.info { "Current vehicleInfo is still found. Sending nothing." }
            }
        } else if (infoPerService.isNotEmpty()) {
            logger.warn { "Found new vehicleInfo. Sending VEHICLE_FOUND. ${infoPerService[0]}" }
            // send new vehicleInfo
            currentVehicle = infoPerService[0]
            notifyListeners(event = Event2(action = Action.VehicleFound, vehicleInfo = infoPerService))
        }
    }

    override fun start() {
        scanner.startScanning()
    }

    override fun stop() {
        scanner.stopScanning()
    }
}
