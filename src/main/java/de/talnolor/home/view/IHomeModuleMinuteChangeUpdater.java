package de.talnolor.home.view;

/**
 * For Home Screen modules updating their contents each minute.
 */
public interface IHomeModuleMinuteChangeUpdater {
    /**
     * Called when the minute changes so time-dependent content can refresh.
     */
    void onMinuteChange();
}
