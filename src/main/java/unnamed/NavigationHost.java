package unnamed;

/**
 * Implemented by the activity whose fragments NavigationManager switches; told the id of the
 * screen that was navigated to, so it can mark it as selected.
 */
public interface NavigationHost {
    void onNavigated(int id);
}
