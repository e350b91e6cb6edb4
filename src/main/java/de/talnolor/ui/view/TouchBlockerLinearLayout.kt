package de.talnolor.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A [LinearLayout] which consumes its touch events, except for down events that
 * [TouchPassThroughUtils.hitTest] lets pass through.
 */
class TouchBlockerLinearLayout @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        styleAttr: Int = 0
) : LinearLayout(context, attributeSet, styleAttr) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Down events that pass the hit test are not consumed and reach views underneath. Every
        // other event is handled normally and then consumed, so nothing behind this layout
        // receives it.
        if (e != null && e.action == MotionEvent.ACTION_DOWN && TouchPassThroughUtils.hitTest(this, e)) {
            return false
        }
        super.onTouchEvent(e)
        return true
    }
}
