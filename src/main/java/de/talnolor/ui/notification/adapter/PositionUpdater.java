package de.talnolor.ui.notification.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runs after a click changed a row of a {@link SubscriptionEntryAdapter}: scrolls the list's
 * scrolling ancestors so that the row, at the place where it was clicked and with its new size,
 * is on screen.
 */
class PositionUpdater implements Runnable {

    private final int relativeX;
    private final int relativeY;
    private final View itemView;
    private final ViewGroup parent;

    PositionUpdater(SubscriptionEntryAdapter<?> adapter, int relativeX, int relativeY, View itemView, ViewGroup parent) {
        this.relativeX = relativeX;
        this.relativeY = relativeY;
        this.itemView = itemView;
        this.parent = parent;
    }

    @Override
    public void run() {
        Rect row = new Rect(relativeX, relativeY, relativeX + itemView.getWidth(), relativeY + itemView.getHeight());
        parent.requestRectangleOnScreen(row);
    }
}
