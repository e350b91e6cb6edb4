/*
 * Callback that receives the BaseNavigationManager once a binding to the navigation service
 * delivers it.
 */
package de.talnolor.navigation;

import de.talnolor.navigation.api.BaseNavigationManager;

public interface NavigationManagerListener {
    void onControllerReady(BaseNavigationManager manager);
}
