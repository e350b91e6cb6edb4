/*
 * Contract for a view whose selection, layout, scroll position, item count and height callers
 * control.
 */
package de.talnolor.ui.view;

public interface ScrollableView {
    void clearSelection();

    void invalidateLayout();

    void setScrollPosition(int position);

    int getScrollPosition();

    int getItemCount();

    int getViewHeight();
}
