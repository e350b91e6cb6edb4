/*
 * Sizes a ViewPager to one chosen child rather than to the space offered. When currentView is set,
 * onMeasure measures that view within the parent's limits minus padding. It then measures the
 * pager at the view's size plus padding, capped at those limits. Changing currentView starts a new
 * layout pass, so the pager's size follows the chosen page.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A [ViewPager] that takes its size from the current view.
 */
class DynamicHeightViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Assigning the same view again does nothing. A different view, or null, requests layout, and
     * null returns to default ViewPager sizing.
     */
    var currentView: View? = null
        set(value) {
            if (field != value) {
                field = value

                requestLayout()
            }
        }


    fun getMeasureMode(measureSpec: Int): Int {
        return MeasureSpec.getMode(measureSpec)
    }

    fun getMeasureSize(measureSpec: Int): Int {
        return MeasureSpec.getSize(measureSpec)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val currentView = currentView
        if (currentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val paddingHorizontal = paddingStart + paddingEnd
            val paddingVertical = paddingBottom + paddingTop
            val modeWidth: Int = getMeasureMode(widthMeasureSpec)
            val modeHeight: Int = getMeasureMode(heightMeasureSpec)
            // Padding is subtracted first and clamped at zero, so a spec smaller than the padding
            // never gives a negative size.
            currentView.measure(
                MeasureSpec.makeMeasureSpec(
                    (getMeasureSize(widthMeasureSpec) - paddingHorizontal).coerceAtLeast(
                        0
                    ), modeWidth
                ), MeasureSpec.makeMeasureSpec(
                    (getMeasureSize(heightMeasureSpec) - paddingVertical).coerceAtLeast(
                        0
                    ), modeHeight
                )
            )
            // Example: an offered width of 400 with 16 padding on each side gives the child 368.
            // If the child measures 300, the pager asks for 332 in the original mode.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    (currentView.measuredWidth + paddingHorizontal).coerceAtMost(
                        getMeasureSize(widthMeasureSpec)
                    ), modeWidth
                ), MeasureSpec.makeMeasureSpec(
                    (currentView.measuredHeight + paddingVertical).coerceAtMost(
                        getMeasureSize(heightMeasureSpec)
                    ), modeHeight
                )
            )
        }
    }
}
