package de.talnolor.ui.view;

/**
 * A view that collapses and expands by scrolling, driven by ExpandBehaviour. Scroll positions run
 * from getItemCount() (collapsed) to getViewHeight() (expanded).
 */
public interface ViewCallback {

    int getScrollPosition();

    void setScrollPosition(int pos);

    /** The lowest scroll position. */
    int getItemCount();

    /** The highest scroll position. */
    int getViewHeight();

    void clearSelection();

    void invalidateLayout();
}
