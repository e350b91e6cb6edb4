package de.talnolor.ui;

import de.talnolor.framework.TalnolorViewFragment;

/**
 * Immutable tab item that holds a tag, a label resource, an icon resource and the target fragment.
 */
public class NavigationEntry {
    public final String tag;
    public final int labelResId;
    public final int drawableResId;
    public final TalnolorViewFragment target;

    /**
     * The icon defaults to 0 (none).
     */
    public NavigationEntry(String tag, int labelResId, TalnolorViewFragment target) {
        this(tag, labelResId, 0, target);
    }

    public NavigationEntry(String tag, int labelResId, int drawableResId, TalnolorViewFragment target) {
        this.tag = tag;
        this.labelResId = labelResId;
        this.drawableResId = drawableResId;
        this.target = target;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public TalnolorViewFragment getTarget() {
        return target;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public String getTag() {
        return tag;
    }
}
