@file:JvmName("ExactAlarmUtils")

package de.talnolor.android.resultcontracts

import android.app.AlarmManager
import android.content.Context
import android.os.Build

import androidx.core.content.getSystemService

/**
 * Checks if exact alarms are allowed. This is the case, unless Android 12+ is used and
 * the permission was denied
 *
 * @param context The context used to get the alarm manager
 * @return true, if exact alarms are possible, false otherwise
 */
fun canScheduleExactAlarms(context: Context) =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.S || context.getSystemService<AlarmManager>()?.canScheduleExactAlarms() ?: false
