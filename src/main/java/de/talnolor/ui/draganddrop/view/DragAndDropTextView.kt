/*
 * A text view that acts as a drag-and-drop target and shows a hovered look while a drag runs or
 * passes over it. Each drag callback sets a hover flag, and that flag is folded into the drawable
 * state so state selectors can style the view.
 */
package de.talnolor.ui.draganddrop.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import de.talnolor.android.R
import de.talnolor.ui.draganddrop.DragAndDropTarget

class DragAndDropTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = R.attr.hafRequestInputStyle
) : AppCompatTextView(context, attrs, defStyleAttr), DragAndDropTarget {

    private var hovered = false

    override fun onDragStart() {
        setHoverState(true)
    }

    override fun onDragEnter() {
        setHoverState(true)
    }

    override fun onDragEnd() {
        setHoverState(false)
    }

    override fun onDragReset() {
        setHoverState(false)
    }

    override fun onDrop(): Boolean {
        setHoverState(false)
        return true
    }

    /**
     * When hovered, asks the superclass for one extra slot and fills it with the drag-hovered
     * attribute. Otherwise the state is built as usual.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = if (hovered) {
            // one extra slot for the hovered state
            val extendedDrawableState =
                super.onCreateDrawableState(extraSpace + 1)
            mergeDrawableStates(extendedDrawableState, HOVERED_STATE_SET)
        } else {
            super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }

    /**
     * The drawable state must be rebuilt here, because the flag only takes effect through
     * onCreateDrawableState.
     */
    fun setHoverState(hovering: Boolean) {
        hovered = hovering
        refreshDrawableState()
    }

    companion object {
        val HOVERED_STATE_SET = intArrayOf(R.attr.state_drag_hovered)
    }
}
