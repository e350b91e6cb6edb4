/*
 * Lets the home screen editor reorder module cards by dragging them vertically through
 * ItemTouchHelper. Each move goes to the adapter given by setAdapter. The card at position 0 never
 * accepts a drop. The card being held is drawn at a raised elevation until it settles.
 */
package de.talnolor.home.utils;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import de.talnolor.android.R;
import de.talnolor.home.adapter.HomeScreenEditorAdapter;
import de.talnolor.home.view.HomeEditorViewHolder;

/**
 * Enables drag and drop of the home module cards.
 */
public class CardDragCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Elevations in pixels, read once from dimension resources: the resting card value and the
     * value used while a card is held.
     */
    public final int cardElevation;
    public final int highElevation;

    public HomeScreenEditorAdapter adapter;

    /**
     * The drag flags 3 combine ItemTouchHelper.UP (1) and DOWN (2), and swipe flags of 0 turn
     * swiping off for every card.
     */
    public CardDragCallback(Context context) {
        // allow dragging up and down
        super(3, 0);
        cardElevation = context.getResources().getDimensionPixelOffset(R.dimen.haf_material_elevation_cards);
        highElevation = context.getResources().getDimensionPixelOffset(R.dimen.haf_material_elevation_high);
    }

    public void setAdapter(HomeScreenEditorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // A dragged card can never be dropped onto the item at adapter position 0, so that item
        // keeps the first place.
        return (target.getBindingAdapterPosition() != 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press start off, a drag begins only when something starts it on the
        // ItemTouchHelper directly.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The cast requires every view holder in this list to be a HomeEditorViewHolder. The
        // elevation is set on its moduleItemView, not on the item view.
        HomeEditorViewHolder holder = (HomeEditorViewHolder) viewHolder;

        // emulate the standard touch interactions
        if (isCurrentlyActive) {
            ViewCompat.setElevation(holder.moduleItemView, highElevation);
        } else {
            ViewCompat.setElevation(holder.moduleItemView, cardElevation);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the move took place. Without an adapter it
        // returns false, and the card stays where it was.
        if (adapter != null) {
            int sourcePosition = source.getBindingAdapterPosition();
            int targetPosition = target.getBindingAdapterPosition();
            adapter.moveItem(sourcePosition, targetPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Required by SimpleCallback; no swipe directions are given, so no swipe happens.
    }

}
