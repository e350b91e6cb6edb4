package de.talnolor.ui.listener;

import android.view.View;

import androidx.annotation.Nullable;

import de.talnolor.data.ConSection;
import de.talnolor.ui.view.ExpandView;

/**
 * Expand listener of a walk section. A walk without route data can't expand: its button then
 * does nothing. After each toggle the given callback is run, so that the connection's listeners
 * (such as a map showing the walk) are told.
 */
public class WalkExpandListener extends ExpandDescriptionListener {

    @Nullable
    private final Runnable onToggled;
    private boolean expandable = true;

    public WalkExpandListener(ExpandView toggledView, ConSection section, @Nullable Runnable onToggled) {
        super(toggledView, section);
        this.onToggled = onToggled;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public void onClick(View v) {
        if (!expandable) {
            return;
        }
        super.onClick(v);
        if (onToggled != null) {
            onToggled.run();
        }
    }
}
