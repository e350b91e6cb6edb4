package de.talnolor.app.menu;

/**
 * Lets a navigation menu open and close the drawer of the screen that shows it.
 */
public interface MenuActionDelegate {

    void showMenu();

    void hideMenu();
}
