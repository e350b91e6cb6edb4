package de.talnolor.maps.flyout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.children

/**
 * Container for expanded flyout content.
 *
 * If width or height of the layout parameters are set to 'wrap_content', the layout that contains
 * this flyout constraints the dimensions available for this container. Use 'wrap_content' with
 * caution.
 *
 * Otherwise, the size of this container is constrained to the available screen space. Children
 * SHOULD set their size according to the size of this container. Children SHOULD support maximum
 * available size. This gives full control over how the space should be used.
 */
class FlyoutExpandedContentContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewGroup(context, attrs) {

    /**
     * Turns one child dimension into a spec. The padding is subtracted first, e.g. parent size 400
     * with padding 16 + 16 leaves 368. A fixed size is passed on unchanged, even if it exceeds the
     * space left.
     */
    fun measureChild(parentMeasureSpec: Int, dimension: Int, padding: Int) =
            MeasureSpec.getSize(parentMeasureSpec).minus(padding).let { available ->
                when (dimension) {
                    LayoutParams.WRAP_CONTENT ->
                        MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
                    LayoutParams.MATCH_PARENT ->
                        MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY)
                    else -> MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY)
                }
            }

    /**
     * Every child goes at the top-left padding corner, so children overlap rather than stack.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        children.forEach { view ->
            view.layout(
                    paddingLeft, paddingTop, paddingLeft + view.measuredWidth,
                    paddingTop + view.measuredHeight
            )
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = paddingLeft + paddingRight
        val desiredHeight = paddingTop + paddingBottom

        // Children must be measured before their measuredWidth and measuredHeight are read below.
        children.forEach { view ->
            view.measure(
                    measureChild(widthMeasureSpec, view.layoutParams.width, desiredWidth),
                    measureChild(heightMeasureSpec, view.layoutParams.height, desiredHeight))
        }

        // Only AT_MOST wraps the widest child plus padding. With no children that is just the
        // padding. EXACTLY and UNSPECIFIED take the spec size as given.
        val width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            desiredWidth + (children.maxOfOrNull { it.measuredWidth } ?: 0)
        } else {
            MeasureSpec.getSize(widthMeasureSpec)
        }

        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            desiredHeight + (children.maxOfOrNull { it.measuredHeight } ?: 0)
        } else {
            MeasureSpec.getSize(heightMeasureSpec)
        }

        setMeasuredDimension(width, height)
    }
}
