/*
 * Counts app starts in the "firststart" store, but only while ContactPermissionUtils says starts
 * should be counted.
 */
package de.talnolor.app.startup.tasks

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.ContactPermissionUtils

class AppStartCountTask : StartupTask(StartupPhase.NORMAL) {
    override suspend fun run(activity: AppCompatActivity) {
        // With no application context the task ends without counting.
        val context = activity.applicationContext ?: return
        if (ContactPermissionUtils.shouldCountAppStarts(context)) {
            val prefs = StorageFacade.openStore("firststart")
            // A missing value counts as 0, so the first counted start stores "1"; a stored value
            // that is not a number makes toInt throw.
            val appStartCount =
                prefs.get("contacts_permission_app_start_count")?.toInt() ?: 0
            prefs.put("contacts_permission_app_start_count", (appStartCount + 1).toString())
        }
    }
}
