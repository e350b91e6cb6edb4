package unnamed;

/**
 * Implemented by the activity that hosts the main screen; refresh redraws it after the region
 * changed.
 */
public interface MainScreenHost {
    void refresh();
}
