package de.talnolor.app.screennavigation;

import androidx.fragment.app.FragmentActivity;

/**
 * A target that is handed to a ScreenNavigator.
 */
public interface ScreenNavigationTarget {

    /**
     * @param activity The FragmentActivity owning the FragmentManager
     * @param screenNavigator    The screenNavigator responsible for the target
     */
    void populate(FragmentActivity activity, ScreenNavigator screenNavigator);

    /**
     * @return tag of this target
     */
    String getTag();

}
