/*
 * Abstract base for grid rows that are drag-and-drop targets. Subclasses inflate their layout into
 * this RelativeLayout through inflateLayout and inherit hover handling that adds a custom drawable
 * state while a drag is over the row. Drag start and enter set the hover flag; end, reset and drop
 * clear it, and onDrop returns true.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.ui.draganddrop.DragAndDropTarget;

public abstract class DragAndDropListItemView extends RelativeLayout implements DragAndDropTarget {

    public static final int[] STATE_DRAG_HOVERED = {R.attr.state_drag_hovered};
    public boolean dragHovered = false;

    public DragAndDropListItemView(Context context) {
        super(context);
    }

    public DragAndDropListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAndDropListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDragEnd() {
        setDragHovered(false);
    }

    /**
     * The layout is attached as children of this view, and the row is made clickable so click
     * listeners and pressed states apply to the whole row.
     */
    public void inflateLayout(int layoutResourceId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(layoutResourceId, this, true);
        setClickable(true);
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
     * One extra slot is requested because mergeDrawableStates needs spare room in the array to add
     * the hovered state.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (dragHovered) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            View.mergeDrawableStates(drawableState, STATE_DRAG_HOVERED);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    /**
     * Triggers a drawable state refresh, so the background switches between hovered and normal
     * immediately.
     */
    public void setDragHovered(boolean dragHovered) {
        this.dragHovered = dragHovered;
        refreshDrawableState();
    }
}
