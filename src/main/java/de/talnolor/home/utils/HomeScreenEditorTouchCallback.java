/*
 * Configures RecyclerView's ItemTouchHelper for the home screen editor so rows can only be dragged
 * up or down. Swiping and long-press dragging are turned off, so a drag begins only when the
 * helper is explicitly told to start one. Each move is forwarded to the adapter given through
 * setAdapter. The dragged row is raised to a higher elevation while active, and position 0 is
 * never accepted as a drop target.
 */
package de.talnolor.home.utils;

import android.content.Context;
import android.graphics.Canvas;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import de.talnolor.home.adapter.HomeScreenEditorAdapter;
import de.talnolor.home.view.HomeEditorViewHolder;
import de.talnolor.style.R;

public class HomeScreenEditorTouchCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Stays null until setAdapter is called; while it is null, onMove rejects every move.
     */
    private HomeScreenEditorAdapter adapter;
    /**
     * Both elevations are converted to pixels once in the constructor, not on every draw.
     */
    private int cardElevation;
    private int highElevation;

    public void setAdapter(HomeScreenEditorAdapter adapter) {
        this.adapter = adapter;
    }

    public HomeScreenEditorTouchCallback(Context context) {
        // The first argument enables vertical drag directions; the second, 0, enables no swipe
        // directions.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

        cardElevation = context.getResources().getDimensionPixelOffset(R.dimen.haf_material_elevation_cards);
        highElevation = context.getResources().getDimensionPixelOffset(R.dimen.haf_material_elevation_high);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (adapter != null) {
            int sourcePosition = source.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();
            // The adapter performs the reorder. Returning true tells ItemTouchHelper that the move
            // was applied, so the drag continues from the new slot.
            adapter.moveItem(sourcePosition, targetPosition);

            return true;
        } else {
            // Returning false makes the helper treat the move as refused, so the item keeps its
            // place.
            return false;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int i) {
        // Required by SimpleCallback, intentionally left blank
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The cast assumes every holder in this list is a HomeEditorViewHolder; any other holder
        // type throws ClassCastException during drawing.
        HomeEditorViewHolder vh = (HomeEditorViewHolder) viewHolder;

        // Set elevation of itemView based on active state
        if (isCurrentlyActive) {
            ViewCompat.setElevation(vh.itemView, highElevation);
        } else {
            ViewCompat.setElevation(vh.itemView, cardElevation);
        }
    }

    /**
     * Rejecting target position 0 means a dragged row cannot be dropped into the first slot, so
     * whatever is there keeps that place.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // the item at position 0 always stays at the top
        return target.getAdapterPosition() != 0;
    }
}
