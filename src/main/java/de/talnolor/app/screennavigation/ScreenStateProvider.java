/*
 * Exposes a ScreenNavigator through getScreenState to whoever holds the provider.
 */
package de.talnolor.app.screennavigation;

public interface ScreenStateProvider {

    ScreenNavigator getScreenState();

}
