/*
 * Keeps a ViewPager2's height matched to its pages while swiping. setViewPager moves a page-change
 * callback from the old pager to the new one. Each onPageScrolled then runs updateHeight, which
 * finds the current and next page views through the pager's inner RecyclerView and sets the pager
 * height to a value between their measured heights.
 */
package de.talnolor.ui.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class ViewPagerHeightSyncer {
    private var viewPager: ViewPager2? = null
    /**
     * This fires on every scroll step, so the height follows the swipe continuously.
     */
    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            updateHeight(position, positionOffset)
        }
    }
    private fun getCurrentLayoutManager(): LinearLayoutManager? {
        // Treats ViewPager2's first child as its RecyclerView. Returns null if that child is not a
        // RecyclerView or does not use a LinearLayoutManager.
        return (viewPager?.getChildAt(0) as? RecyclerView)?.layoutManager as? LinearLayoutManager
    }

    private fun measureViewHeight(view: View): Int {
        // Width is fixed at the view's current width and height is left unconstrained, so
        // measuredHeight is the height the content needs at that width.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    /**
     * Returns the layout manager found, or null, whether or not a height was set. Nothing changes
     * if the page at position is not laid out.
     */
    fun updateHeight(position: Int, positionOffset: Float): LinearLayoutManager? {
        val layoutManager = getCurrentLayoutManager()
        if (layoutManager != null) {
            val view = layoutManager.findViewByPosition(position)
            if (view != null) {
                val nextView = layoutManager.findViewByPosition(position + 1)
                viewPager?.let { viewPager ->
                    val baseHeight = measureViewHeight(view)
                    val height: Int
                    if (nextView != null) {
                        val nextHeight = measureViewHeight(nextView)
                        // Interpolates by positionOffset: a base of 200, a next height of 300 and
                        // an offset of 0.25 give 200 + 25 = 225. toInt truncates the fraction
                        // toward zero.
                        val fractionHeight = (nextHeight - baseHeight) * positionOffset
                        height = baseHeight + fractionHeight.toInt()
                    } else {
                        // Without a laid-out next page, such as on the last page, the pager takes
                        // the current page's height.
                        height = baseHeight
                    }
                    viewPager.layoutParams = viewPager.layoutParams.apply {
                        this.height = height
                    }
                    viewPager.invalidate()
                }
            }
        }
        return layoutManager
    }

    fun setViewPager(newViewPager: ViewPager2?) {
        // Calling again with the same pager does nothing, so the callback is never registered
        // twice. Passing null detaches it.
        if (viewPager != newViewPager) {
            viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
            viewPager = newViewPager
            viewPager?.registerOnPageChangeCallback(pageChangeListener)
        }
    }
}
