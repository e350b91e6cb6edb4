/*
 * Gathers platform, OS, device and app identity strings from the Android context inside
 * ScanContext. Each value is read once, while the object is built, and held in a read-only
 * property, so later changes on the device are not picked up.
 */
package net.belteria.common.util

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

class DeviceInfo(context: ScanContext) {

    val platform: String = "Android"
    val osVersion: String = Build.VERSION.RELEASE
    val deviceName: String = readDeviceName(context)
    val model: String = Build.MODEL
    val appVersion: String = readAppVersion(context)
    val appName: String = readAppName(context)
    val packageName: String = readPackageName(context)

    private fun readPackageName(context: ScanContext): String {
        return context.ctx.packageName
    }

    private fun readAppName(context: ScanContext): String {
        val applicationInfo = context.ctx.applicationInfo

        val stringId = applicationInfo.labelRes

        // A labelRes of 0 means the label has no string resource, so the raw label text is used
        // instead.
        return if (stringId == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else
            context.ctx.getString(stringId)
    }

    private fun readAppVersion(context: ScanContext): String {
        val packageManager = context.ctx.packageManager
        // API 33 and later take a PackageInfoFlags object; older releases only have the deprecated
        // overload with int flags.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(
                context.ctx.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(context.ctx.packageName, 0)
        }

        return packageInfo.versionName
    }

    private fun readDeviceName(context: ScanContext): String {
        // Tries the user-set device name, then the Bluetooth name, and falls back to the model
        // string when both settings are missing.
        return Settings.System.getString(context.ctx.contentResolver, "device_name")
            ?: Settings.System.getString(context.ctx.contentResolver, "bluetooth_name")
            ?: Build.MODEL
    }
}
