/*
 * Adds pinch-zoom and drag-to-pan to an online image view by passing every touch event to a scale
 * detector and a gesture detector. Their listeners edit the image matrix in place and redraw:
 * scaling multiplies around the pinch focus point, and scrolling shifts by the negated distance
 * since the last event.
 */
package de.talnolor.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.core.view.GestureDetectorCompat
import de.talnolor.ui.view.OnlineImageView

class ScalableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : OnlineImageView(context, attrs, defStyleAttr) {

    private val scaleListener = ScaleListener()
    private val scaleDetector = ScaleGestureDetector(context, scaleListener)
    private val gestureListener = ScrollListener()
    private val gestureDetector = GestureDetectorCompat(context, gestureListener)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Both detectors see every event, because each call runs before the results are combined;
        // the event counts as handled if either consumed it.
        val scaleHandled = scaleDetector.onTouchEvent(ev)
        val gestureHandled = gestureDetector.onTouchEvent(ev)
        return scaleHandled || gestureHandled
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // postScale applies after the current transform, so zoom accumulates: two steps with
            // factor 1.1 give 1.21.
            imageMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            invalidate()
            return true
        }
    }

    private inner class ScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX is the previous position minus the current one, so negating it makes the
            // image follow the finger. A move 10 px to the right gives distanceX -10 and a shift
            // of +10.
            imageMatrix.postTranslate(-distanceX, -distanceY)
            invalidate()
            return true
        }
    }
}
