package de.talnolor.ui;

import de.talnolor.framework.TalnolorViewFragment;

/**
 * Immutable navigation item that holds a label, priority, flags and target fragment.
 */
public class NavigationEntry {
    public final String label;
    public final int priority;
    public final int flags;
    public final TalnolorViewFragment target;

    /**
     * Flags default to 0.
     */
    public NavigationEntry(String label, int priority, TalnolorViewFragment target) {
        this(label, priority, 0, target);
    }

    public NavigationEntry(String label, int priority, int flags, TalnolorViewFragment target) {
        this.label = label;
        this.priority = priority;
        this.flags = flags;
        this.target = target;
    }

    public int getFlags() {
        return flags;
    }

    public TalnolorViewFragment getTarget() {
        return target;
    }

    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }
}
