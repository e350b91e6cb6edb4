/*
 * Single-method callback with no arguments, invoked through onNavigated.
 */
package de.talnolor.app.screennavigation;

public interface ScreenNavigationListener {

    void onNavigated();
}
