package de.talnolor.app.screennavigation

import androidx.fragment.app.FragmentActivity

/**
 * A target that is handed to a ScreenNavigator.
 */
interface ScreenNavigationTarget {

    /**
     * @param activity The FragmentActivity owning the FragmentManager
     * @param screenNavigator    The screenNavigator responsible for the target
     */
    fun populate(activity: FragmentActivity, screenNavigator: ScreenNavigator)

    /**
     * tag of this target
     */
    val tag: String

}
