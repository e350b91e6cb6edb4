package de.talnolor.home.view;

/*
 * For modules that need to update their contents.
 */
public interface IHomeModuleUpdater {
    /**
     * Called once the module should update its contents.
     */
    void updateModule();
}
