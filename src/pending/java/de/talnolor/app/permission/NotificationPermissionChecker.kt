package de.talnolor.app.permission

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context

import de.talnolor.utils.AppUtils

/**
 * Manages POST_NOTIFICATIONS only.
 */
class NotificationPermissionChecker(private val context: Context) : PermissionChecker {

    /**
     * The same array instance is returned on every call, so changes to it by callers are visible
     * here.
     */
    private val permissions: Array<String> = arrayOf(POST_NOTIFICATIONS)

    fun isNotificationGranted() = AppUtils.hasPermission(context, POST_NOTIFICATIONS)

    override fun areAllPermissionsGranted(): Boolean {
        return isNotificationGranted()
    }

    override fun checkManagedPermissions(): PermissionCheckResultMap {
        return PermissionCheckResultMap(1).apply {
            put(POST_NOTIFICATIONS, isNotificationGranted())
        }
    }

    override fun getManagedPermissions(): Array<String> = permissions

}
