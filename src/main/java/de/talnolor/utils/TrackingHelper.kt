/*
 * Works out which spoken-feedback accessibility services are switched on and reports a
 * screen-reader label to Webbug whenever the app comes to the front.
 * getAccessibilityServicePackages gathers the package names, and trackAppInForeground maps that
 * set through screenReaderNames.
 */
@file:JvmName("TrackingHelper")

package de.talnolor.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager

import de.talnolor.tracking.Webbug

import androidx.core.content.ContextCompat

/**
 * Keys are service package names; values are the labels sent as the "type" parameter.
 */
val screenReaderNames = mapOf("com.google.android.marvin.talkback" to "talkback",
        "com.samsung.accessibility" to "samsungaccessibility",
        "com.bjbyhd.screenreader_huawei" to "huaweiscreenreader",
        "com.samsung.android.app.talkback" to "samsungaccessibility-old")

/**
 * Returns the packages of the enabled spoken feedback accessibility services,
 * or an empty set if touch exploration is not active.
 */
fun getAccessibilityServicePackages(context: Context): Set<String> {
    val activeAccessibilityServices = mutableSetOf<String>()
    val am = ContextCompat.getSystemService(context, AccessibilityManager::class.java)
    // A missing AccessibilityManager, accessibility being off, or touch exploration being off all
    // give an empty set.
    if (am?.isEnabled == true && am.isTouchExplorationEnabled) {
        val activeServicesSetting = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        if (activeServicesSetting.isNotEmpty()) {
            // The setting holds flattened component names joined by colons, e.g.
            // "a.b/.Svc:c.d/.Other".
            val stringColonSplitter = TextUtils.SimpleStringSplitter(':')
            stringColonSplitter.setString(activeServicesSetting)
            // Entries that cannot be parsed become null and are dropped.
            val activeServices = stringColonSplitter.map { ComponentName.unflattenFromString(it) }.filterNotNull().toSet()
            // Keeps installed services that have the spoken feedback bit and whose package matches
            // an enabled component; the set removes duplicate packages.
            am.installedAccessibilityServiceList.filter { it.feedbackType and AccessibilityServiceInfo.FEEDBACK_SPOKEN == AccessibilityServiceInfo.FEEDBACK_SPOKEN }.filter { service ->
                activeServices.any { it.packageName == service.resolveInfo.serviceInfo.packageName }
            }.map {
                val supportedPackage = it.resolveInfo.serviceInfo.packageName
                if (supportedPackage != null) {
                    activeAccessibilityServices.add(supportedPackage)
                }
            }
            return activeAccessibilityServices
        }
    }
    return emptySet()
}

fun Context.trackAppInForeground() {
    Webbug.trackEvent("app-brought-to-front")
    val accessibilityServicePackages = getAccessibilityServicePackages(this)
    // Zero packages gives "off"; one gives its mapped label or "unknown"; two or more always give
    // "unknown".
    val screenReaderUsed = when (accessibilityServicePackages.size) {
        0 -> "off"
        1 -> screenReaderNames[accessibilityServicePackages.first()] ?: "unknown"
        else -> "unknown"
    }
    Webbug.trackEvent("accessibility-screenreader-used", Webbug.Param("type", screenReaderUsed))
}
