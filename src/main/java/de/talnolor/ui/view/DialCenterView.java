/*
 * Draws the center of a dial, an icon above a name, and acts as a drag-and-drop target that
 * colours the icon's background according to the drag phase. Starting a drag gives the START
 * highlight and entering gives TARGET; ending, resetting or dropping clears it. onDrop always
 * accepts. The icon carries a tag that marks it as the view a dragged item snaps to.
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

import de.talnolor.android.R;
import de.talnolor.planner.request.kids.HighlightingMode;
import de.talnolor.ui.draganddrop.DragAndDropTarget;
import de.talnolor.utils.ViewUtils;

public class DialCenterView extends LinearLayout implements DragAndDropTarget {

    public HighlightingMode highlighting = HighlightingMode.HIGHLIGHTING_OFF;

    public DialCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DialCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DialCenterView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_dial_center_view, this, true);
        View snapImage = findViewById(R.id.dial_image_center_view_icon);
        // The tag key is what marks the snap view; the empty-string value is not read here.
        snapImage.setTag(R.id.tag_drag_and_drop_snap_to_view, "");
        // Set after inflation so orientation and centering apply to the inflated children.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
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
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
        // Accepts every drop without checking what was dropped.
        return true;
    }

    public void setHighlighting(HighlightingMode mode) {
        // Looked up on each call instead of cached; the mode must be non-null, since a switch on a
        // null enum throws.
        ImageView innerView = (ImageView) findViewById(R.id.dial_image_center_view_icon);

        switch (mode) {
            case HIGHLIGHTING_OFF:
                // Resource 0 removes the background. EDIT is never chosen by the drag callbacks
                // here, only by direct callers.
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
        // Records the last applied mode after the background has changed.
        highlighting = mode;
    }

    public void setImage(int resId) {
        ViewUtils.setImageResource((ImageView) findViewById(R.id.dial_image_center_view_icon), resId);
    }

    public void setTitle(String title) {
        // A null title is replaced by a placeholder string resource, so the label never receives
        // null.
        ViewUtils.setText((TextView) findViewById(R.id.dial_text_center_view_name), title == null ? getContext().getString(R.string.haf_takemethere_empty_text) : title);
    }

    public void setImage(Drawable st) {
        ViewUtils.setImageDrawable((ImageView) findViewById(R.id.dial_image_center_view_icon), st);
    }
}
