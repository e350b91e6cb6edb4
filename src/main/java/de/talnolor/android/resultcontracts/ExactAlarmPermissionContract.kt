/*
 * Wraps the exact-alarm settings screen as an activity result contract. Launching is skipped with
 * a true result when canScheduleExactAlarms already allows exact alarms; otherwise the app's own
 * settings page opens. On return, the answer comes from the AlarmManager, not from the result
 * code.
 */
package de.talnolor.android.resultcontracts

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.getSystemService

class ExactAlarmPermissionContract(private val context: Context) : ActivityResultContract<Unit, Boolean>() {

    override fun createIntent(context: Context, input: Unit) =
        Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}"))

    override fun getSynchronousResult(context: Context, input: Unit): ActivityResultContract.SynchronousResult<Boolean>? {
        return if (canScheduleExactAlarms(context)) {
            ActivityResultContract.SynchronousResult(true)
        } else {
            // Null lets the launcher open the settings screen.
            null
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        val alarmManager = context.getSystemService<AlarmManager>()
        return alarmManager?.canScheduleExactAlarms() ?: false
    }

}
