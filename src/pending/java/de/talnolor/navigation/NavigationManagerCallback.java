/*
 * Receives the NavigationManager instance through onNavigationManagerReady.
 */
package de.talnolor.navigation;

import de.talnolor.navigation.api.NavigationManager;

public interface NavigationManagerCallback {
	void onNavigationManagerReady(NavigationManager navigationManager);
}
