/*
 * Checks and requests runtime permissions. Checks go through ContextCompat. Each request suspends
 * the caller, stores the continuation on RequestPermissionActivity and launches that activity with
 * the wanted permission in the "Permissions" extra. The coroutine stays suspended until something
 * resumes that continuation. Both request paths return true at once when the permission is already
 * held.
 */
package net.belteria.common.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import net.belteria.common.logger.LoggerFactory
import kotlin.coroutines.suspendCoroutine

private val logger = LoggerFactory.createLogger("Permissions")

private fun isGranted(context: Context, permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

fun hasFineLocation(context: ScanContext, permission: LocationPermissions.Permission): Boolean {
    return isGranted(context.ctx, Manifest.permission.ACCESS_FINE_LOCATION)
}

fun hasNotificationPermission(context: Context): Boolean {
    // wenn die Android version darunter liegt dann sind Berechtigungen egal
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        return true
    }

    return isGranted(context, Manifest.permission.POST_NOTIFICATIONS)
}

fun isCoarseLocationOnly(context: ScanContext): Boolean {
    // True whenever fine location is not granted, whether or not coarse location is held.
    return !isGranted(context.ctx, Manifest.permission.ACCESS_FINE_LOCATION)
}

fun isGpsProviderEnabled(context: ScanContext): Boolean {
    val locationManager =
        context.ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // Reflects the device's GPS switch, not any app permission.
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

suspend fun requestLocationPermission(
    context: ScanContext, permission: LocationPermissions.Permission
): Boolean {

    val hasPermissions = hasFineLocation(context, permission)
    logger.warn { "hasPermissions: $hasPermissions" }

    if (hasPermissions) {
        return true
    }

    // Suspends until the continuation handed to RequestPermissionActivity is resumed; the Boolean
    // it receives becomes the result.
    return suspendCoroutine { continuation ->
        RequestPermissionActivity.setContinuation(continuation)

        val intent = Intent(
            context.ctx, RequestPermissionActivity::class.java
        )

        intent.putExtra("Permissions", Manifest.permission.ACCESS_FINE_LOCATION)
        // A context that is not an Activity can only start an activity with FLAG_ACTIVITY_NEW_TASK
        // set.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        context.ctx.startActivity(intent)
    }
}

suspend fun LocationPermissions.Companion.requestNotificationPermission(
    context: Context
): Boolean {
    // The POST_NOTIFICATIONS runtime permission exists only from API 33, so there is nothing to
    // request earlier.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        return true
    }

    if (hasNotificationPermission(context)) {
        return true
    }

    return suspendCoroutine { continuation ->
        RequestPermissionActivity.setContinuation(continuation)

        val intent = Intent(
            context, RequestPermissionActivity::class.java
        )

        intent.putExtra("Permissions", Manifest.permission.POST_NOTIFICATIONS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        context.startActivity(intent)
    }
}
