package de.talnolor.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks that know from which Android version a permission exists, so that
 * callers need no version checks of their own.
 */
object PermissionUtils {

    /** The grant state of a group of permissions. */
    enum class PermissionGroupState {
        /** Every permission of the group is granted. */
        GRANTED,

        /** Only some permissions of the group are granted (e.g. coarse but not fine location). */
        LIMITED,

        /** No permission of the group is granted. */
        REVOKED
    }

    /** The first Android version that knows each permission added after API 23. */
    private val introducedIn = mapOf(
        Manifest.permission.POST_NOTIFICATIONS to Build.VERSION_CODES.TIRAMISU,
        Manifest.permission.NEARBY_WIFI_DEVICES to Build.VERSION_CODES.TIRAMISU,
        Manifest.permission.READ_MEDIA_IMAGES to Build.VERSION_CODES.TIRAMISU,
        Manifest.permission.BLUETOOTH_SCAN to Build.VERSION_CODES.S,
        Manifest.permission.BLUETOOTH_CONNECT to Build.VERSION_CODES.S,
        Manifest.permission.BLUETOOTH_ADVERTISE to Build.VERSION_CODES.S,
        Manifest.permission.SCHEDULE_EXACT_ALARM to Build.VERSION_CODES.S,
        Manifest.permission.ACTIVITY_RECOGNITION to Build.VERSION_CODES.Q,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION to Build.VERSION_CODES.Q,
    )

    /**
     * Whether the permission must be requested on this device: false for a permission that this
     * Android version doesn't know yet (it is implicitly held).
     */
    @JvmStatic
    fun requiresPermission(context: Context, permission: String): Boolean =
        Build.VERSION.SDK_INT >= (introducedIn[permission] ?: Build.VERSION_CODES.M)

    /** Whether the permission is held, or not needed on this device. */
    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean =
        !requiresPermission(context, permission) ||
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** The state of a group of permissions: all, some or none of them held. */
    @JvmStatic
    fun getPermissionsState(context: Context, permissions: Array<String>?): PermissionGroupState {
        val granted = permissions.orEmpty().count { isPermissionGranted(context, it) }
        return when {
            permissions.isNullOrEmpty() || granted == permissions.size -> PermissionGroupState.GRANTED
            granted > 0 -> PermissionGroupState.LIMITED
            else -> PermissionGroupState.REVOKED
        }
    }

    /**
     * Whether a permission request result leaves the app allowed to post notifications. The result
     * of a [de.talnolor.android.resultcontracts.MultiplePermissionsContract] lacks the permission
     * when it wasn't required.
     */
    @JvmStatic
    fun hasNotificationPermission(result: Map<String, Boolean>?): Boolean =
        result?.get(Manifest.permission.POST_NOTIFICATIONS) ?: true

    /** The dangerous (runtime) permissions that the app's manifest requests and this device knows. */
    @JvmStatic
    fun getDangerousPermissions(context: Context): List<String> {
        val pm = context.packageManager
        val info: PackageInfo = try {
            pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            return ArrayList()
        }
        return info.requestedPermissions.orEmpty().filterTo(ArrayList()) { permission ->
            val level = try {
                pm.getPermissionInfo(permission, 0).protection
            } catch (e: PackageManager.NameNotFoundException) {
                return@filterTo false
            }
            level == PermissionInfo.PROTECTION_DANGEROUS && requiresPermission(context, permission)
        }
    }
}
