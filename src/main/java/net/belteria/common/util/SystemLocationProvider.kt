/*
 * Wraps the fused location client to deliver high-accuracy fixes, either as a continuous stream or
 * as a single suspending request. Between start() and stop(), the client calls back on the main
 * looper, and each result's last location is converted with toLocationData and passed to update.
 * requestLocation() is independent of that stream: it asks for one current fix and resumes the
 * coroutine with it, or cancels the coroutine when no location or a failure comes back.
 */
package net.belteria.common.util

import android.annotation.SuppressLint
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import net.belteria.common.logger.LoggerFactory

class SystemLocationProvider(
    private val context: ScanContext,
    val update: (SystemLocation) -> Unit
) {

    private val logger by lazy { LoggerFactory.createLogger("SystemLocationProvider") }

    private val fusedLocationClient: FusedLocationProviderClient

    private val locationRequest: LocationRequest

    private val locationCallback: LocationCallback

    // Results that arrive after stop() are ignored
    private var running = false

    init {
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(context.ctx)

        // The builder argument is the update interval in milliseconds, so updates come about once
        // per second; waiting for an accurate location can hold back the first updates until a
        // precise fix exists.
        this.locationRequest = LocationRequest.Builder(1000).also { request ->
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            request.setWaitForAccurateLocation(true)
        }.build()

        this.locationCallback = object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                logger.trace { "onLocationAvailability changed to ${locationAvailability.isLocationAvailable}" }
            }

            override fun onLocationResult(locationResult: LocationResult) {
                if (!running) return
                val systemLocation = locationResult.lastLocation
                    ?.toLocationData()
                // A result with no last location is only logged, so update always receives a
                // non-null value.
                if (systemLocation == null) {
                    logger.trace { "onLocationResult: LocationResult has no location" }
                    return
                }

                update(systemLocation)
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun start() {
        // The flag is set before requesting so that the first callback is not dropped.
        running = true
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    fun stop() {
        // The flag is cleared first, so a callback still queued on the main looper is discarded
        // even after updates are removed.
        running = false
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    @SuppressLint("MissingPermission")
    suspend fun requestLocation(): SystemLocation = suspendCancellableCoroutine { continuation ->
        val cancelToken = CancellationTokenSource()
        // Cancelling the coroutine also cancels the pending platform request through the token.
        continuation.invokeOnCancellation { cancelToken.cancel() }

        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, cancelToken.token)
            .addOnSuccessListener(OnSuccessListener {
                // A result that arrives after the coroutine was cancelled is ignored.
                if (!continuation.isActive) return@OnSuccessListener
                if (it != null) {
                    continuation.resume(it.toLocationData())
                } else {
                    // A null current location ends the call by cancelling with an
                    // IllegalStateException as the cause.
                    continuation.cancel(IllegalStateException("No location available"))
                }
            })
            .addOnFailureListener {
                if (continuation.isActive) {
                    // A request failure likewise becomes the cancellation cause, unless the
                    // coroutine is already finished.
                    continuation.cancel(it)
                }
            }

    }
}
