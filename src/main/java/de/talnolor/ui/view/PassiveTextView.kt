/*
 * A text view that lets every touch event pass through to its parent views and does not react to
 * touches itself.
 */
package de.talnolor.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

class PassiveTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int =0) :
    AppCompatTextView(context, attrs, defStyle) {

    @SuppressLint("ClickableViewAccessibility") // never consumes touch events itself
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The base TextView touch handling is never called here, so taps on this view trigger
        // nothing of its own.
        return false
    }
}
