package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A header view that shows an expanded and a collapsed state; ExpandView switches it with
 * setExpanded when its content opens or closes.
 */
public abstract class ExpandableView extends LinearLayout {

    public ExpandableView(Context context) {
        super(context);
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setExpanded(boolean expanded);

    /** Views that keep their state override this; a plain header reports collapsed. */
    public boolean isExpanded() {
        return false;
    }

    /** Whether expanding shows anything more; views with expandable content override this. */
    public boolean hasExpandableContent() {
        return false;
    }
}
