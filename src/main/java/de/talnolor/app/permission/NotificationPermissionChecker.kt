/*
 * Reports whether POST_NOTIFICATIONS is granted by asking the context on each call. It is the only
 * managed permission, so the result map holds that one entry, and "all granted" is that single
 * result.
 */
package de.talnolor.app.permission

import de.talnolor.utils.hasPermission
import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context

class NotificationPermissionChecker(private val context: Context) : PermissionChecker {

    private val permissions: Array<String> = arrayOf(POST_NOTIFICATIONS)

    fun isNotificationGranted() = context.hasPermission(POST_NOTIFICATIONS)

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
