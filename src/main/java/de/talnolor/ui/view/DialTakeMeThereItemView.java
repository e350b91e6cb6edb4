/*
 * Shows one dial slot for a SmartLocationCandidate: its title, its icon and a spoken description
 * built from both. Like DialCenterView it is a drag-and-drop target whose icon background follows
 * the drag phase, and its icon is tagged as the snap view. setItem is the single entry point for
 * content: it stores the candidate, fills title and icon and then rebuilds the description. The
 * nested listener interface reports a tap on a slot with its position.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.planner.request.kids.HighlightingMode;
import de.talnolor.ui.draganddrop.DragAndDropTarget;
import de.talnolor.utils.ViewUtils;

public class DialTakeMeThereItemView extends LinearLayout implements DragAndDropTarget {

    public TextView titleView;
    public ImageView iconView;
    public SmartLocationCandidate candidate;

    public HighlightingMode highlighting = HighlightingMode.HIGHLIGHTING_OFF;

    public DialTakeMeThereItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DialTakeMeThereItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DialTakeMeThereItemView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        // Inflated before the lookups below, which find views inside the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_takemethere_dial_item, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = findViewById(R.id.text_takemethere_name);
        iconView = findViewById(R.id.dial_image_takemethere_icon);
        // Marks the icon as the view a dragged item snaps to; only the tag key matters here.
        iconView.setTag(R.id.tag_drag_and_drop_snap_to_view, "");
    }

    public SmartLocationCandidate getCandidate() {
        return candidate;
    }

    public final void updateContentDescription(SmartLocationCandidate candidate) {
        // A null candidate leaves this null, which clears any earlier description.
        String description = null;

        if (candidate != null) {
            if (candidate.getTitle() == null) {
                // A candidate without a title is an empty slot and is described with the "add
                // item" string.
                description = getContext().getString(R.string.haf_descr_takemethere_add_item);
            } else {
                description = candidate.getTitle();
                if (candidate.getLocation() != null) {
                    // Title and location are joined with a space, using the location's string
                    // form; with no location, the empty-text string is appended instead.
                    description += " " + candidate.getLocation();
                } else {
                    description += " " + getContext().getString(R.string.haf_descr_takemethere_empty_text);
                }
            }

        }

        setContentDescription(description);
    }

    @Override
    public void onDragStart() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_START);
    }

    @Override
    public void onDragEnd() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
    }

    @Override
    public void onDragReset() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
    }

    @Override
    public void onDragEnter() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_TARGET);
    }

    @Override
    public boolean onDrop() {
        // Accepts every drop and clears the highlight.
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
        return true;
    }

    public void setHighlighting(HighlightingMode mode) {
        // Looked up on each call; a null mode throws in the switch below.
        ImageView innerView = (ImageView) findViewById(R.id.dial_image_takemethere_icon);

        switch (mode) {
            case HIGHLIGHTING_OFF:
                // Resource 0 removes the icon background; EDIT is set only by direct callers.
                innerView.setBackgroundResource(0);
                break;
            case HIGHLIGHTING_START:
                innerView.setBackgroundResource(R.drawable.haf_circle_highlight_start);
                break;
            case HIGHLIGHTING_TARGET:
                innerView.setBackgroundResource(R.drawable.haf_circle_highlight_target);
                break;
            case HIGHLIGHTING_EDIT:
                innerView.setBackgroundResource(R.drawable.haf_circle_highlight_edit);
                break;
        }
        highlighting = mode;
    }

    public void setItem(SmartLocationCandidate candidate) {
        this.candidate = candidate;

        if (candidate != null) {
            ViewUtils.setText(titleView, candidate.getTitle());

            if (iconView != null) {
                Drawable iconDrawable = candidate.getDrawable(getContext());
                // A candidate without its own drawable shows the "add" icon, matching the "add
                // item" description of an empty slot.
                if (iconDrawable == null) {
                    iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_takemethere_add);
                }
                iconView.setImageDrawable(iconDrawable);
            }

        } else {
            // With no candidate the slot is cleared and shows the placeholder image.
            ViewUtils.setText(titleView, "");
            ViewUtils.setImageResource(iconView, R.drawable.haf_waehlscheibe_placeholder);
        }

        // Runs last so the description matches the candidate that was just stored.
        updateContentDescription(candidate);
    }

    /**
     * Told of a tap on the dial item at a position.
     */
    public interface DialTakeMeThereItemClickListener {
        void onItemClick(View view, int position);
    }
}
