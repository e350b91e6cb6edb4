/*
 * Shows one SmartLocationCandidate as an optional name and an icon, and routes user input to two
 * listeners. A tap on a complete candidate goes to the listener given to setOnClickListener. Taps
 * on incomplete candidates, long presses, and drops on incomplete candidates go to the edit
 * listener instead. Every constructor installs the internal click and long-click handlers, and
 * createItemView inflates the layout and calls bind; until bind sets a candidate, taps and edit
 * requests are ignored. Drag callbacks toggle a custom drawable state so state-list drawables can
 * show a hover highlight.
 */
package de.talnolor.ui.takemethere.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.draganddrop.DragAndDropTarget;
import de.talnolor.utils.ViewUtils;

/**
 * View that represents a TakeMeThere item
 */
public class TakeMeThereItemView extends LinearLayout implements DragAndDropTarget {

    /**
     * Extra drawable state merged into the view's state array while dragHovered is true.
     */
    public static final int[] DRAG_HOVERED_STATE = new int[]{R.attr.state_drag_hovered};

    /**
     * Change it through setDragHovered, which also refreshes the drawable state.
     */
    public boolean dragHovered = false;

    public interface EditItemListener {
        void onEditItemClick(SmartLocationCandidate candidate);
    }

    public interface EditItemClickListener {
        void onEditItemClicked(de.talnolor.data.takemethere.TakeMeThereItem item);
    }

    /**
     * Null until bind runs.
     */
    public SmartLocationCandidate candidate;
    public EditItemListener editListener;
    /**
     * Stores the listener passed to setOnClickListener; the View's real click listener is the
     * internal one, so this is called only from handleClick.
     */
    public OnClickListener clickListener;

    public TakeMeThereItemView(Context context) {
        super(context);
        setupListeners();
    }

    public static TakeMeThereItemView createItemView(Context context, SmartLocationCandidate candidate, ViewGroup root, int textColor, boolean dragAndDropEnabled) {
        int layout = dragAndDropEnabled ?
                R.layout.haf_takemethere_item_draganddrop :
                R.layout.haf_takemethere_item;

        // attachToRoot is false, so root only supplies layout params and the caller must add the
        // view itself; the layout's root element must be a TakeMeThereItemView or the cast fails.
        TakeMeThereItemView item = (TakeMeThereItemView) LayoutInflater.from(context).inflate(layout, root, false);
        item.bind(candidate, textColor);
        return item;
    }

    private void onItemClicked(View view) {
        handleClick();
    }

    private boolean onItemLongClicked(View view) {
        notifyEditRequested();
        // Returning true consumes the long press, so no click follows it.
        return true;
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
        // A drop on a complete candidate is accepted; otherwise an edit is requested and the drop
        // is rejected.
        if (candidate.isComplete()) {
            return true;
        }
        notifyEditRequested();
        return false;
    }

    @Override
    public void onDragReset() {
        setDragHovered(false);
    }

    /**
     * With title "Home" and a location whose toString is also "Home", the result is just "Home". A
     * missing location appends the empty-item text, and a missing candidate or title gives the
     * add-item text.
     */
    public final CharSequence getAccessibilityDescription() {
        String description;
        if (candidate != null && candidate.getTitle() != null) {
            description = candidate.getTitle();
            if (candidate.getLocation() != null) {
                if (!candidate.getTitle().equals(candidate.getLocation().toString())) {
                    description += " " + candidate.getLocation();
                }
            } else {
                description += " " + getContext().getString(R.string.haf_descr_takemethere_empty_text);
            }
        } else {
            description = getContext().getString(R.string.haf_descr_takemethere_add_item);
        }
        return description;
    }

    public final void notifyEditRequested() {
        if (candidate == null) {
            return;
        }
        if (editListener != null) {
            editListener.onEditItemClick(candidate);
        }
    }

    public SmartLocationCandidate getCandidate() {
        return candidate;
    }

    public final void setupListeners() {

        setClickable(true);

        // super is used because this class's setOnClickListener override only stores the listener
        // and would not register this handler.
        super.setOnClickListener((view) -> onItemClicked(view));
        setOnLongClickListener(view -> onItemLongClicked(view));
        // No candidate is bound yet, so this sets the add-item description until bind replaces it.
        setContentDescription(getAccessibilityDescription());
    }

    public final void handleClick() {
        if (candidate == null) {
            return;
        }

        if (candidate.isComplete()) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
            return;
        }
        notifyEditRequested();
    }

    @Override
    public void onDragEnter() {
        setDragHovered(true);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (dragHovered) {
            // Reserves one extra slot so mergeDrawableStates has room for DRAG_HOVERED_STATE.
            final int[] newState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(newState, DRAG_HOVERED_STATE);
            return newState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    /**
     * Expects a non-null candidate: its title and drawable are read whenever the name or icon view
     * exists.
     */
    public final void bind(SmartLocationCandidate candidate, int textColor) {
        this.candidate = candidate;

        TextView nameText = findViewById(R.id.text_takemethere_name);

        //the name is only shown if it is enabled in the config
        if (nameText != null && AppConfig.getInstance2().getBoolean("TAKEMETHERE_ITEM_NAME_VISIBLE", false)) {
            ViewUtils.setTextAndVisibility(
                    nameText,
                    candidate.getTitle() != null ? candidate.getTitle() : getContext().getString(R.string.haf_takemethere_empty_text));
            nameText.setTextColor(textColor);
        }
        //Update icon
        ImageView icon = findViewById(R.id.image_takemethere_icon);
        if (icon != null) {
            Drawable drawable = candidate.getDrawable(getContext());
            // Falls back to the add icon when the candidate has no drawable.
            icon.setImageDrawable(drawable != null ? drawable : ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_takemethere_add));
        }
        // Recomputed here because the description depends on the newly bound candidate.
        setContentDescription(getAccessibilityDescription());
    }

    public void setDragHovered(boolean dragHovered) {
        this.dragHovered = dragHovered;
        // Triggers onCreateDrawableState so the hover state takes effect.
        refreshDrawableState();
    }

    public void setEditItemClickListener(EditItemListener editItemClickListener) {
        this.editListener = editItemClickListener;
    }

    /**
     * Does not call super, so the View keeps the internal handler from setupListeners.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        //the listener is only called for complete items, see handleClick()
        this.clickListener = listener;
    }

    public TakeMeThereItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public TakeMeThereItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }
}
