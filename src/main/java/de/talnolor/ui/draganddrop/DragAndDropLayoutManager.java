package de.talnolor.ui.draganddrop;

import android.content.Context;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager of a list whose items are dragged onto targets of an enclosing
 * {@link DragAndDropLayout}: while such a drag runs, the list does not scroll, so the finger
 * moves the drag line and not the list.
 */
public class DragAndDropLayoutManager extends GridLayoutManager {

    private final RecyclerView recyclerView;

    public DragAndDropLayoutManager(Context context, RecyclerView recyclerView, int spanCount) {
        super(context, spanCount);
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && !isDragging();
    }

    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally() && !isDragging();
    }

    private boolean isDragging() {
        ViewParent parent = recyclerView.getParent();
        while (parent != null) {
            if (parent instanceof DragAndDropLayout) {
                return ((DragAndDropLayout) parent).dragging;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
