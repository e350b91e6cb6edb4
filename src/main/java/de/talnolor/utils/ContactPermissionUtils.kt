/*
 * Decides when the app should ask for the contacts permission, keeping its state in the
 * "firststart" store: a first-dismissal timestamp, a final-dismissal flag and an app start count.
 * setUserClosedPermissionInfo writes the dismissal state, shouldCountAppStarts reports whether
 * starts are being counted, and shouldShowContactPermissionView reads all three.
 */
package de.talnolor.utils

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import de.talnolor.storage.StorageFacade

class ContactPermissionUtils {
    companion object {
        const val CONTACTS_PERMISSION_APP_START_COUNT =
            "contacts_permission_app_start_count"

        /**
         * True only when PermissionUtils reports that READ_CONTACTS must be requested and it has
         * not been granted yet.
         */
        fun needsContactPermission(context: Context): Boolean {
            return PermissionUtils.requiresPermission(context, Manifest.permission.READ_CONTACTS)
                    && !context.hasPermission(Manifest.permission.READ_CONTACTS)
        }

        /**
         * The first call only records the current time. Once a date exists, a call with
         * closedByUser false sets the final flag, while closedByUser true just refreshes the date.
         */
        fun setUserClosedPermissionInfo(closedByUser: Boolean) {
            val storage = StorageFacade.openStore("firststart")
            if (storage.get("contacts_permission_dialog_closed_by_user_date") != null && !closedByUser) {
                storage.put("contacts_permission_dialog_closed_by_user", "1")
            } else {
                storage.put(
                    "contacts_permission_dialog_closed_by_user_date",
                    System.currentTimeMillis().toString()
                )
            }
        }

        /**
         * Counting applies only between a first and a final dismissal, and only while the
         * permission is still missing.
         */
        fun shouldCountAppStarts(context: Context): Boolean {
            val needsPermission = needsContactPermission(context)
            if (!needsPermission) {
                return false
            }
            val storage = StorageFacade.openStore("firststart")
            val closedByUser = "1" == storage.get("contacts_permission_dialog_closed_by_user")
            val dateClosedByUser = storage.get("contacts_permission_dialog_closed_by_user_date")
            return !closedByUser && (dateClosedByUser != null)
        }

        fun shouldShowContactPermissionView(): Boolean {
            val storage = StorageFacade.openStore("firststart")
            val closedByUser = "1" == storage.get("contacts_permission_dialog_closed_by_user")
            if (closedByUser) {
                return false
            }

            // Missing values become -1: no date means never dismissed, and no count fails the
            // 10-start check.
            val appStarts = storage.get(CONTACTS_PERMISSION_APP_START_COUNT)?.toInt() ?: -1
            val dateClosedByUser =
                storage.get("contacts_permission_dialog_closed_by_user_date")?.toLong() ?: -1
            val timeElapsedAfterClosedByUser =
                System.currentTimeMillis() - dateClosedByUser
            // Example: dismissed 31 days ago with 10 counted starts shows the view again. The same
            // 31 days with 9 starts, or 10 starts after 20 days, does not.
            return (dateClosedByUser == -1L
                    || (timeElapsedAfterClosedByUser > AlarmManager.INTERVAL_DAY * 30
                    && appStarts >= 10)
                    ) && !closedByUser
        }
    }
}
