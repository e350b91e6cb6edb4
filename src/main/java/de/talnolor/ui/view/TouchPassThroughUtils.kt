package de.talnolor.ui.view

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

/**
 * Finds views tagged to let touches pass through to whatever lies below.
 */
object TouchPassThroughUtils {
    /**
     * Checks if a given [MotionEvent] `event` intersects any subview of [View] `view` that has a [R.id.tag_pass_touches_through] tag set.
     */
    @JvmStatic
    fun hitTest(view: View, event: MotionEvent) = hitTestPassThrough(view, event)

    private fun hitTestPassThrough(subView: View, event: MotionEvent): Boolean {

        if (subView is ViewGroup) {
            // Depth first: descendants are checked before the view itself, and the first hit stops
            // the search.
            for (i in 0 until subView.childCount) {
                // A hit in any child is enough.
                if (hitTestPassThrough(subView.getChildAt(i), event)) {
                    return true
                }
            }
        }

        if (subView.getTag(R.id.tag_pass_touches_through) != null) {
            val location = IntArray(2)
            subView.getLocationOnScreen(location)
            // Uses strict bounds, so edges do not count. A view at x=100 with width 50 matches raw
            // x 101..149 only.
            return event.rawX.toInt() > location[0] && event.rawX.toInt() < location[0] + subView.width &&
                    event.rawY.toInt() > location[1] && event.rawY.toInt() < location[1] + subView.height
        }

        return false
    }
}
