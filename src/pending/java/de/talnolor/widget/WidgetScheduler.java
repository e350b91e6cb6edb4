package de.talnolor.widget;

/**
 * Interface for widget scheduler implementations.
 */
public interface WidgetScheduler {

    void triggerUpdate(int[] ids, boolean forceOnline);

    void triggerUpdate();

    /**
     * Called at the end of every update job run, whether it succeeded or failed.
     */
    void scheduleUpdate();

    void cancelUpdate();

}
