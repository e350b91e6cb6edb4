package de.talnolor.app.permission

import de.talnolor.utils.hasPermission
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context

/**
 *
 * Runtime permission checker class that checks for the granted status of location permissions.
 *
 * @property context android Context to use for permission check.
 */
class LocationPermissionChecker(private val context: Context) : PermissionChecker {

    /**
     * Returns a two-element Array containing `ACCESS_FINE_LOCATION` and `ACCESS_COARSE_LOCATION`
     */
    override fun getManagedPermissions(): Array<String> = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

    /**
     * Only fine location counts; a coarse-only grant reports false.
     */
    override fun areAllPermissionsGranted(): Boolean {
        return isFineLocationGranted()
    }

    /**
     * Each call queries both managed permissions afresh.
     */
    fun isCoarseLocationGranted(): Boolean = checkManagedPermissions().isGranted(ACCESS_COARSE_LOCATION)

    fun isFineLocationGranted(): Boolean = checkManagedPermissions().isGranted(ACCESS_FINE_LOCATION)

    /**
     * Builds a new map on every call, so results reflect the current grant state. The capacity
     * equals the two managed permissions.
     */
    override fun checkManagedPermissions(): PermissionCheckResultMap {
        return PermissionCheckResultMap(getManagedPermissions().size)
            .apply {
                getManagedPermissions().forEach { permission ->
                    put(permission, context.hasPermission(permission))
                }
            }
    }

}
