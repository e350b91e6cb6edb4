/*
 * Scans for Bluetooth LE iBeacon advertisements whose proximity UUID is in a given set and reports
 * the parsed beacons, batch by batch, through the update callback. startScan builds one
 * manufacturer-data filter per UUID and starts a batched scan. On Android 12 and later it first
 * suspends until RequestPermissionActivity resumes a continuation with the result of asking for
 * BLUETOOTH_SCAN. ScanCallbackImpl turns each raw record into a Beacon2 with UUID, major, minor
 * and a log-scaled distance value. stop ends the scan through the same callback instance, and
 * hexStringToBytes turns the UUID strings into filter bytes.
 */
package net.belteria.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.math.ln
import kotlin.math.max

internal class BeaconScannerImpl(
    val uuids: HashSet<String>,
    val context: ScanContext,
    val update: (List<Beacon2>) -> Unit,
    val reportDelay: Int
) {

    private val scope = MainScope()
    private val scanCallback = ScanCallbackImpl()
    /**
     * Resolved once, on first access and without synchronisation; it is null when no Bluetooth
     * service or adapter exists, which makes startScan throw and stop do nothing.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = context.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        bluetoothManager?.adapter
    }
    private var scanning = false

    private inner class ScanCallbackImpl : ScanCallback() {
        /**
         * Receives results in batches because scanLeDevice sets a report delay; records that are
         * missing, too short, lacking the pattern or carrying an unlisted UUID are dropped, and
         * the rest go to update in one call, even when that list is empty.
         */
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {

            val entries: List<Beacon2> = (results ?: emptyList()).mapNotNull { result ->

                val scanRecord: ScanRecord = result.scanRecord ?: return@mapNotNull null
                val ar = scanRecord.bytes

                var startByte = 2
                var patternFound = false
                // Looks for the type and length bytes 0x02, 0x15 at offsets startByte+2 and
                // startByte+3, trying startByte 2 through 5; for example, startByte 5 checks bytes
                // 7 and 8. The size check keeps startByte+3 inside the array.
                while (startByte <= 5 && startByte + 3 < ar.size) {
                    if ((ar[startByte + 2].toInt() and 0xff) == 0x02 && //Identifies an iBeacon
                        (ar[startByte + 3].toInt() and 0xff) == 0x15
                    ) { //Identifies correct data length
                        patternFound = true
                        break
                    }
                    startByte++
                }
                // Requiring at least 30 bytes keeps every fixed index read below, up to 29, in
                // range.
                if (ar.size < 30 || !patternFound) {
                    // UUID 9..24
                    // Major 25.. 26
                    // Minor 27..28
                    // TX 29

                    // Skips this record only
                    return@mapNotNull null
                }
                //Converting uuidBytes to UUID

                var uuid = ""

                // Builds lowercase hex with a dash after bytes 12, 14, 16 and 18, which gives the
                // 8-4-4-4-12 layout; for byte 0xA3, masking with 0xF0 gives "a0", whose first
                // character "a" is kept, then 0x3 gives "3".
                for (i in 9 until 25) {
                    //Appending each byte to a string in hex format
                    var str = Integer.toHexString(ar[i].toInt() and 0xF0)
                    uuid += str.substring(0, 1)
                    str = Integer.toHexString(ar[i].toInt() and 0xF)
                    uuid += str
                    if (i == 12 || i == 14 || i == 16 || i == 18) {
                        uuid += "-"
                    }
                }
                // Membership is tested on the uppercase form, so uuids must hold uppercase, dashed
                // strings to match.
                val b64 = uuids.contains(uuid.uppercase())
                if (!b64) {
                    // Skips this record only
                    return@mapNotNull null
                }
                val majorFirstByte = ar[25].toInt() and 0xFF
                val majorSecondByte = ar[26].toInt() and 0xFF
                // Big-endian: bytes 0x01 and 0x02 give 1*256+2 = 258; minor is read the same way.
                val major = majorFirstByte * 256 + majorSecondByte
                val minorFirstByte = ar[27].toInt() and 0xFF
                val minorSecondByte = ar[28].toInt() and 0xFF
                val minor = minorFirstByte * 256 + minorSecondByte

                // The TX byte is left signed, so 0xC5 reads as -59; with rssi -75 the difference
                // is -59 - (-75) = 16, and ln(16) ≈ 2.77.
                val txByte = ar[29].toInt()
                val rssi = result.rssi
                val i = txByte - rssi

                // Clamped to at least 1 so ln is defined; rssi -50 against TX -59 gives -9, which
                // becomes 1, ln(1) = 0, and the next line then replaces 0 with 1.0.
                val d = max(i, 1)

                var x = ln(d.toDouble())
                if (x <= 0.0) x = 1.0
                return@mapNotNull Beacon2(
                    uuid = uuid.uppercase(),
                    major = major,
                    minor = minor,
                    distance = x
                )
            }
            update(entries)
        }

        /**
         * A failed scan is reported as an empty list, so the caller sees no beacons.
         */
        override fun onScanFailed(errorCode: Int) {
            update.invoke(emptyList())
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {

        }
    }

    val hasScanPermission: Boolean
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                context.context,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        }

    val isBluetoothEnabled: Boolean get() = bluetoothAdapter?.isEnabled == true

    /**
     * Suspends the caller until RequestPermissionActivity resumes the continuation with the grant
     * result.
     */
    private suspend fun requestPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        if (hasScanPermission) return true

        return suspendCoroutine { continuation ->

            RequestPermissionActivity.setContinuation(continuation)
            Intent(context.context, RequestPermissionActivity::class.java).apply {
                this.putExtra("Permissions", Manifest.permission.BLUETOOTH_SCAN)
                // FLAG_ACTIVITY_NEW_TASK is needed because the context used to start the activity
                // may not be an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.let { context.context.startActivity(it) }
        }
    }




    @SuppressLint("MissingPermission")
    private fun scanLeDevice(enable: Boolean) {
        val bluetoothAdapter = bluetoothAdapter ?: return
        if (!enable) {
            scanning = false
            bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
            return
        }

        scope.launch {
            val permissionGranted = requestPermission()
            if (!permissionGranted) return@launch

            scanning = true
            // One filter is built per UUID; a record passes if it matches any of them.
            val scanFilters = mutableListOf<ScanFilter>()
            uuids.map { uuid ->

                //The 16 UUID bytes follow the two-byte iBeacon prefix
                val manufacturerData = byteArrayOf(
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00
                )

                // The UUID must give at least 16 bytes, that is 32 hex digits once dashes are
                // removed, or arraycopy throws.
                val byteArr = uuid.hexStringToBytes()
                System.arraycopy(
                    byteArr,
                    0,
                    manufacturerData,
                    2,
                    16
                )
                // Only positions 2 to 17, the UUID bytes, have nonzero mask bytes; the zeroed
                // prefix and the trailing major, minor and TX bytes take no part in matching.
                val manufacturerDataMask = byteArrayOf(
                    0x00, 0x00, 1, 1, 1, 1,
                    1, 1, 1, 1,
                    1, 1, 1, 1,
                    1, 1, 1, 1,
                    0x00, 0x00, 0x00, 0x00,
                    0x00
                )
                val filter =
                    ScanFilter.Builder().setManufacturerData(0x004C, manufacturerData, manufacturerDataMask)
                        .build()
                scanFilters.add(filter)
            }
            // reportDelay is in seconds, so 5 becomes 5000 ms between the batches delivered to
            // onBatchScanResults.
            val bluetoothScanSettings =
                ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                    .setReportDelay(reportDelay * 1000L).build()
            bluetoothAdapter.bluetoothLeScanner?.startScan(
                scanFilters,
                bluetoothScanSettings,
                scanCallback
            )
        }
    }

    fun startScan() {
        // Only a missing adapter is rejected here; whether Bluetooth is enabled is not checked.
        if (bluetoothAdapter == null) throw UnsupportedOperationException("No bluetooth adapter found")
        scanLeDevice(true)
    }

    fun stop() {
        if (bluetoothAdapter == null) return
        // The stop request is posted to the main scope, so it runs after any start already queued
        // there.
        scope.launch { scanLeDevice(false) }
    }

}

/**
 * Removes dashes and packs each pair of hex digits into one byte, so "0A-1B" gives [0x0A, 0x1B];
 * an odd digit count makes the read of uuidString[i + 1] go out of bounds.
 */
internal fun String.hexStringToBytes(): ByteArray {
    val uuidString = replace("-", "")
    val len = uuidString.length
    val data = ByteArray(len / 2)
    var i = 0
    while (i < len) {
        data[i / 2] = ((Character.digit(uuidString[i], 16) shl 4) + Character.digit(
            uuidString[i + 1],
            16
        )).toByte()
        i += 2
    }
    return data
}
