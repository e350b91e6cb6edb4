/*
 * Makes a map view read as one accessibility element until a screen-reader user activates it once,
 * after which the map's own children become reachable. The factory builds a delegate only when the
 * configuration name differs from "planner", and the constructor at once switches the view into
 * that single-element mode. While clickPerformed is false, a click action is advertised. The first
 * accessibility click undoes the mode and sets the flag, so later clicks fall through to the
 * default handling, and updateImportance reads the same flag.
 */
package de.talnolor.maps.accessibility

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.children
import de.talnolor.android.R
import de.talnolor.maps.data.MapConfiguration
import java.lang.ref.WeakReference

class MapAccessibilityDelegate private constructor(view: View) : View.AccessibilityDelegate() {

    /**
     * Held weakly so the delegate does not keep the view alive; once it is collected, view returns
     * null and every step that uses it is skipped.
     */
    private val viewRef = WeakReference<View>(view)

    /**
     * Set by the first accessibility click and never reset here; once true, no click action is
     * offered and updateImportance marks the view itself as not important.
     */
    var clickPerformed = false

    init {
        this.view?.setScreenReaderMode(true)
    }

    val view: View?
        get() = viewRef.get()

    /**
     * Off hides the view and all its descendants; on makes the view important only until the
     * click, e.g. on=true after the click gives IMPORTANT_FOR_ACCESSIBILITY_NO, so the view is
     * skipped while its children stay reachable.
     */
    fun updateImportance(on: Boolean) {
        view?.setImportantForAccessibility(
            if (!on)
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            else if (!clickPerformed)
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            else
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
        )
    }

    /**
     * Only direct children are changed; switching off clears the description and focusability but
     * leaves the view's own importance as it was.
     */
    private fun View.setScreenReaderMode(on: Boolean) {
        val vg = (this as? ViewGroup)
        setContentDescription(if (on) context.resources.getString(R.string.haf_map_content_description) else null)
        // isScreenReaderFocusable exists from API 28 (P); older versions fall back to general
        // focusability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isScreenReaderFocusable = on
        } else {
            isFocusable = on
        }
        if (on) {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        // while enabled, the children are hidden from accessibility services
        if (vg != null) {
            vg.children.forEach {
                it.importantForAccessibility = if (on)
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                else
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
        }
    }

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // this adds the "ACTION_CLICK" action. this one is used as long as it has not been executed once
        (info.takeIf { !clickPerformed })?.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
    }

    /**
     * Consumes only the first ACTION_CLICK; later clicks and all other actions go to the default
     * handling.
     */
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            if (!clickPerformed) {
                // hide ourselves
                view?.setScreenReaderMode(false)
                // only perform this once
                clickPerformed = true
                return true
            }
        }
        return super.performAccessibilityAction(host, action, args)
    }

    companion object Factory {
        /**
         * Returns null for the "planner" configuration, so callers must cope with having no
         * delegate.
         */
        fun create(view: View, configuration: MapConfiguration): MapAccessibilityDelegate? {
            val isNewLiveMapActive = "planner" != configuration.name
            if (isNewLiveMapActive) {
                return MapAccessibilityDelegate(view)
            }
            // nothing to do here
            return null
        }
    }
}
