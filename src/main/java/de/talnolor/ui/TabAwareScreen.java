package de.talnolor.ui;

public interface TabAwareScreen {

    /**
     * switchingBackwards reports the direction of the tab change to the screen.
     */
    void onTabChanged(boolean switchingBackwards);

    /**
     * Mark this view as active.
     */
    void markAsActive();
}
