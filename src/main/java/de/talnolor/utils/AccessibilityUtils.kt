@file:JvmName("AccessibilityUtils")

package de.talnolor.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.annotation.StringRes
import androidx.core.content.getSystemService

/**
 * Returns false for a null context or a missing AccessibilityManager, so callers need no null
 * checks.
 */
fun isScreenReaderEnabled(context: Context?): Boolean = context?.run {
    // accessibility is enabled if the accessibility service is running and touch exploration is on
    getSystemService<AccessibilityManager>()?.run {
        isEnabled && isTouchExplorationEnabled
    }
} == true

fun Context.announceForAccessibility(@StringRes stringRes: Int) =
    announceForAccessibility(getText(stringRes))

fun Context.announceForAccessibility(message: CharSequence) {
    // Announcements are sent only while a touch-exploration screen reader is active; otherwise the
    // message is dropped without notice.
    getSystemService<AccessibilityManager>()?.takeIf {
        //check if accessibility services are enabled and touch exploration is on
        it.isEnabled && it.isTouchExplorationEnabled
    }?.apply {
        val accessibilityEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        accessibilityEvent.text.add(message)
        sendAccessibilityEvent(accessibilityEvent)
    }
}
