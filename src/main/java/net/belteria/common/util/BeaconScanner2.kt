/*
 * Runs a Bluetooth LE scan filtered to the given service UUIDs and periodically hands the caller
 * the beacons seen since the last delivery. start checks the adapter, schedules a fixed-rate
 * timer, then launches a main-scope coroutine that obtains the scan permission, through
 * RequestPermissionActivity if needed, before starting the scan. Scan callbacks add to
 * foundDevices and the timer task drains it, both under one mutex. The scanning flag gates
 * delivery and blocks a second start; stop clears it, cancels the timer and stops the scan.
 */
package net.belteria.common.util

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import java.util.Timer
import java.util.UUID
import kotlin.concurrent.scheduleAtFixedRate
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * update runs in a main-scope coroutine with the beacons collected over one interval, and receives
 * an empty set when nothing was seen while scanning.
 */
class BeaconScanner2(
    udids: List<String>,
    val context: ScanContext,
    private val updateIntervalSeconds: Int,
    val update: (Set<BeaconService>) -> Unit
) {
    private var scanning: Boolean = false
    private var updateTimer: Timer? = null
    private var scanSettings: ScanSettings
    private var scanFilters: List<ScanFilter>
    /**
     * Beacons collected since the last delivery; callbacks add to it and the timer task empties it
     * while holding mutex.
     */
    private val foundDevices = HashSet<BeaconService>()
    private var scope = MainScope()
    private val mutex = Mutex()

    init {
        scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build()

        // One filter per UUID, and a result passes if it matches any of them; UUID.fromString
        // throws IllegalArgumentException on a malformed string, so construction fails.
        scanFilters = udids.map {
            ScanFilter.Builder().setServiceUuid(ParcelUuid(UUID.fromString(it))).build()
        }
    }

    /**
     * Resolved on first use and then cached, including null when the Bluetooth service or its
     * adapter is absent.
     */
    private val adapterLazy by lazy(LazyThreadSafetyMode.NONE) {
        (context.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
    }

    private val scanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            results ?: return
            // runBlocking lets the callback thread wait on the coroutine Mutex shared with the
            // timer task, so adding results never interleaves with draining the set.
            runBlocking {
                mutex.withLock {
                    foundDevices.addAll(results.map { BeaconService.toBeacon(it) })
                }
            }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            result ?: return
            runBlocking {
                mutex.withLock {
                    foundDevices.add(BeaconService.toBeacon(result))
                }
            }
        }

    }

    // Manufacturer data is prefixed with the little-endian manufacturer id
    private fun BeaconService.AdvertisementData.Companion.fromScanResult(result: ScanResult): BeaconService.AdvertisementData? {
        if (result.scanRecord?.manufacturerSpecificData == null) return null
        val serviceUuids = result.scanRecord?.serviceUuids
        // Only the first manufacturer id in the record is used; an empty array gives a null id and
        // so a null payload.
        val manufacturerId = result.scanRecord?.manufacturerSpecificData?.takeIf { it.size() > 0 }?.keyAt(0)
        val payload: ByteArray? = manufacturerId?.let { id ->
            result.scanRecord?.manufacturerSpecificData?.get(id)?.let { data ->
                ByteArray(data.size + 2) { index ->
                    when (index) {
                        0 -> (id and 0xff).toByte()
                        1 -> ((id shr 8) and 0xff).toByte()
                        else -> data[index - 2]
                    }
                }
            }
        }
        // Missing service UUIDs become an empty list, whereas a record with no manufacturer data
        // makes the whole result null.
        val uuids = serviceUuids?.map { it.toString() } ?: emptyList()
        return BeaconService.AdvertisementData(payload, uuids)
    }

    fun BeaconService.Companion.toBeacon(result: ScanResult): BeaconService {
        val address: String = result.device.address
        // An empty name stands in when the scan record lacks one.
        val deviceName = result.scanRecord?.deviceName ?: ""
        val data = BeaconService.AdvertisementData.fromScanResult(result)
        return BeaconService(address, deviceName, data).apply { signalStrength = result.rssi }
    }

    private fun isBluetoothEnabled(): Boolean {
        val adapter = adapterLazy ?: return false
        return adapter.isEnabled
    }

    private fun hasScanPermission(): Boolean {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
            context.context,
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED)
    }

    // Returns the current permission state, will request access if not yet granted
    private suspend fun requestScanPermissionAsync(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true
        }
        val hasPermission = hasScanPermission()
        if (hasPermission) return true

        // Suspends until RequestPermissionActivity resumes the stored continuation with the
        // result; the new-task flag lets the activity start from a context that is not an
        // Activity.
        return suspendCoroutine {
            RequestPermissionActivity.setContinuation(it)
            val requestPermissionActivity =
                Intent(context.context, RequestPermissionActivity::class.java).apply {
                    putExtra("Permissions", Manifest.permission.BLUETOOTH_SCAN)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            context.context.startActivity(requestPermissionActivity)
        }
    }

    /**
     * Enabling is asynchronous: scanning stays false until the permission coroutine finishes, so
     * timer ticks before then skip delivery.
     */
    private fun scanLeDevice(enable: Boolean) {
        val adapter = adapterLazy ?: return
        if (enable) {
            scope.launch {
                val authorized = requestScanPermissionAsync()
                if (authorized) {
                    // Set only once permission is granted. On denial it stays false and the timer
                    // is cancelled.
                    scanning = true
                    adapter.bluetoothLeScanner?.startScan(
                        scanFilters,
                        scanSettings,
                        scanCallback
                    )
                } else {
                    updateTimer?.cancel()
                }
            }
        } else {
            scanning = false
            adapter.bluetoothLeScanner?.stopScan(scanCallback)
        }
    }

    fun start() {
        // Returns silently when the adapter is missing or off, leaving the caller with no
        // deliveries and no error.
        if (!isBluetoothEnabled()) return
        if (scanning) return
        // With updateIntervalSeconds 5 the first tick fires at 5000 ms and then every 5000 ms; a
        // value of 0 makes the timer reject the period and throw.
        updateTimer = Timer("Updating BLEServices", false).apply {
            scheduleAtFixedRate(updateIntervalSeconds * 1000L, updateIntervalSeconds * 1000L) {
                // Skips the delivery while scanning is not active.
                if (!scanning) {
                    return@scheduleAtFixedRate
                }
                scope.launch {
                    mutex.withLock {
                        // Copies before clearing so update receives a snapshot that later scan
                        // results cannot change.
                        val result = foundDevices.toSet().also { foundDevices.clear() }
                        update(result)
                    }
                }
            }
        }
        scanLeDevice(true)
    }

    fun stop() {
        // Cleared before the Bluetooth check so the flag resets even when the method returns
        // early.
        scanning = false
        updateTimer?.cancel()
        if(!isBluetoothEnabled()) return
        scanLeDevice(false)
        foundDevices.clear()
    }
}
