package unnamed;

/**
 * A screen that can reload what it shows.
 */
public interface Refreshable {
    void refresh();
}
