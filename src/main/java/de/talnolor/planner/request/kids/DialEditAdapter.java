/*
 * Puts the dial into edit mode. The center shows the avatar image with edit highlighting and
 * reports taps as edit clicks. Ring items are marked editable or disabled by position. The slot
 * just past the last candidate gets an empty candidate so a new location can be placed there. The
 * dynamic favorite at position 0 and every slot further out stay non-clickable.
 */
package de.talnolor.planner.request.kids;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialTakeMeThereItemView;

/**
 * adapter for dial in edit mode
 * center will be the avatar of the user and shows avatar edit screen after clicking on it
 * menu items will get edit buttons
 * they show input for editing the location of the items if clicked on them
 */
public class DialEditAdapter extends DialAdapter {
    public Drawable image;

    public DialEditAdapter(Context context, int itemCount) {
        super(context, itemCount);
    }

    @Override
    public View getItemView(View view, ViewGroup viewGroup) {
        DialCenterView content;
        if (view instanceof DialCenterView) {
            content = (DialCenterView) view;
        } else {
            content = new DialCenterView(context);
        }
        content.setTitle("");
        content.setImage(image);
        content.setHighlighting(HighlightingMode.HIGHLIGHTING_EDIT);
        content.setOnClickListener(this::onEditClick);
        content.setContentDescription(context.getString(R.string.haf_kids_descr_dial_edit_avatar));
        return content;
    }

    @Override
    public SmartLocationCandidate getItem(int position) {
        // Example: with 3 candidates, position 3 returns the empty candidate and position 4 falls
        // through to the parent, which returns null.
        if (position == getCandidateCount()) {
            return SmartLocationCandidate.getEmpty();
        } else {
            return super.getItem(position);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DialTakeMeThereItemView itemView;
        // Positions inside the slot count are built by the parent, which also sets the drag tag;
        // the else branch only covers positions at or beyond the count.
        if (position < super.getCount()) {
            itemView = (DialTakeMeThereItemView) super.getView(position, view, viewGroup);
        } else {
            if (view != null) {
                itemView = (DialTakeMeThereItemView) view;
            } else {
                itemView = new DialTakeMeThereItemView(context);
            }
            final SmartLocationCandidate candidate = getItem(position);
            itemView.setItem(candidate);
        }
        // Example: the favorite plus two history entries give a candidate count of 3. Position 0
        // is off, 1 to 3 are editable (3 being the empty slot), and 4 and up are off.
        boolean clickable = (!dynamicFavoriteEnabled || position != 0) && position <= getCandidateCount();
        configureItemView(itemView, clickable);
        if (clickable) {
            itemView.setHighlighting(HighlightingMode.HIGHLIGHTING_EDIT);
        } else {
            itemView.setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
        }
        return itemView;
    }

    /**
     * Redraw so the center view shows the new image.
     */
    public void setAvatarImage(Drawable drawable) {
        image = drawable;
        notifyDataSetChanged();
    }
}
