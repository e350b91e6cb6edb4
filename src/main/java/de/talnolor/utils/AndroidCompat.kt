/*
 * Schedules an alarm that may fire while the device is idle, using the exact variant where the
 * system permits it and falling back to the inexact one otherwise.
 */
@file:JvmName("AndroidCompat")

package de.talnolor.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build
import androidx.core.app.AlarmManagerCompat

fun AlarmManager.trySetExactAndAllowWhileIdle(
    type: Int,
    triggerAtMillis: Long,
    operation: PendingIntent
) {
    // From Android 12 (S), exact alarms need the exact-alarm permission; without it
    // canScheduleExactAlarms() is false and the inexact call is used instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !canScheduleExactAlarms()) {
        // Fall back to inexact alarm, see #setExactAndAllowWhileIdle
        AlarmManagerCompat.setAndAllowWhileIdle(
            this,
            type,
            triggerAtMillis,
            operation
        )
    } else {
        AlarmManagerCompat.setExactAndAllowWhileIdle(
            this,
            type,
            triggerAtMillis,
            operation
        )
    }
}
