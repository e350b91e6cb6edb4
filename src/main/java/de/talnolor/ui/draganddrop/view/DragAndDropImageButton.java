/*
 * Image button that acts as a drag-and-drop target and exposes hovering as a custom drawable
 * state, so a state-list drawable can restyle it during a drag. Drag start and enter turn the
 * state on; end, reset and drop turn it off. onDrop always returns true.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import de.talnolor.android.R;
import de.talnolor.ui.draganddrop.DragAndDropTarget;

public class DragAndDropImageButton extends AppCompatImageButton implements DragAndDropTarget {
    public static final int[] STATE_DRAG_HOVERED = {R.attr.state_drag_hovered};
    public boolean dragHovered = false;

    public DragAndDropImageButton(Context context) {
        super(context);
    }

    public DragAndDropImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAndDropImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDragEnd() {
        setDragHovered(false);
    }

    @Override
    public void onDragStart() {
        setDragHovered(true);
    }

    @Override
    public boolean onDrop() {
        setDragHovered(false);
        return true;
    }


    @Override
    public void onDragReset() {
        setDragHovered(false);
    }

    @Override
    public void onDragEnter() {
        setDragHovered(true);
    }

    /**
     * mergeDrawableStates writes into the spare slots of the array from super, so one extra slot
     * is requested first. Example: with extraSpace 0, super leaves room for exactly the hovered
     * state.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;

        if (dragHovered) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            View.mergeDrawableStates(drawableState, STATE_DRAG_HOVERED);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    /**
     * refreshDrawableState makes the view call onCreateDrawableState again, so the drawable
     * reflects the new flag right away.
     */
    public void setDragHovered(boolean dragHovered) {
        this.dragHovered = dragHovered;
        refreshDrawableState();
    }
}
