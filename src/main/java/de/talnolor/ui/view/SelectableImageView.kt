/*
 * Draws a tinted, slightly enlarged copy of the image behind the image itself while the view is
 * selected, and reports the selected state to accessibility services as checked. The copy is
 * rebuilt from invalidate() and cached per drawable object, so onDraw only paints whatever copy
 * was last prepared.
 */
package de.talnolor.ui.view

import de.talnolor.utils.dpToPx
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import de.talnolor.common.R
class SelectableImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    /**
     * SRC_ATOP keeps the copy's shape and alpha but paints its visible pixels in the activation
     * color.
     */
    private val selectionColorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(context, R.color.haf_control_activated),
            PorterDuff.Mode.SRC_ATOP
    )
    private val selectionPadding = context.dpToPx(2.0f)
    private var selectionDrawable: Drawable? = null
    /**
     * Identity hash of the drawable the copy was last built from, letting repeated invalidations
     * skip the rebuild.
     */
    private var lastDrawableId: Int = 0

    /**
     * Creates a tinted and enlarged copy of the current drawable, which is drawn behind it while this view is selected
     */
    private fun updateSelectionDrawable() {
        val drawable = drawable
        selectionDrawable = if (drawable != null) {
            val drawableId = System.identityHashCode(drawable)
            // Same drawable object as last time: return early and keep the existing copy.
            if (drawableId == lastDrawableId) {
                return
            } else {
                lastDrawableId = drawableId
            }
            // A new, mutated instance from the constant state, so the color filter and bounds
            // below do not touch the displayed drawable; a drawable without constant state yields
            // no copy.
            val newDrawable = drawable.constantState?.newDrawable()?.mutate()
            if (newDrawable != null) {
                val bound = newDrawable.bounds
                // Example: fresh bounds (0,0,0,0), a 24x24 drawable and padding 3 give
                // (-3,-3,27,27), the image area grown by the padding on each side.
                bound.right += bound.left + drawable.intrinsicWidth + selectionPadding
                bound.left -= selectionPadding
                bound.bottom += bound.top + drawable.intrinsicHeight + selectionPadding
                bound.top -= selectionPadding
                newDrawable.colorFilter = selectionColorFilter
            }
            newDrawable
        } else {
            null
        }
    }

    override fun invalidate() {
        super.invalidate()
        updateSelectionDrawable()
    }

    override fun onDraw(canvas: Canvas) {
        // Painted before super.onDraw so the copy sits behind the image.
        if (isSelected) {
            selectionDrawable?.draw(canvas)
        }
        super.onDraw(canvas)
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent?) {
        super.onInitializeAccessibilityEvent(event)

        event?.isChecked = isSelected
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)

        if (info != null) {
            // Selected items are announced as checked and offered no click action, so an already
            // selected item is not presented as clickable again.
            info.isChecked = info.isSelected

            info.isCheckable = !info.isSelected
            info.isClickable = !info.isSelected

            if (info.isSelected) {
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            } else {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            }
        }
    }
}
