package unnamed;

/**
 * Told when a menu action of the header was tapped; id 0 is the drawer (menu) button.
 */
public interface MenuListener {
    void onMenuAction(int id);
}
