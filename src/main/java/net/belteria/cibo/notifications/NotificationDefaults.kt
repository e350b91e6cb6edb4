/*
 * Reads notification icon and colour overrides from the app's manifest meta-data. It falls back to
 * the bundled icon and a transparent colour when a key, or the whole meta-data block, is absent.
 */
package net.belteria.cibo.notifications

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import net.belteria.cibo.R

object NotificationDefaults {
    private fun metaData(context: Context) = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle.EMPTY

    fun getSmallIcon(context: Context): Int = metaData(context)
        .getInt("net.belteria.cibo.notification.smallIcon", R.drawable.ic_cibo_notification)

    fun getColor(context: Context): Int = metaData(context)
        .getInt("net.belteria.cibo.notification.color", Color.TRANSPARENT)
}
