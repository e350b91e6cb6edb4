/*
 * Single-method hook taking the hosting activity, the navigator and a target, and returning a
 * boolean to its caller.
 */
package de.talnolor.app.screennavigation;

import androidx.fragment.app.FragmentActivity;

public interface ScreenNavigationInterceptor {

    boolean intercept(FragmentActivity activityContext, ScreenNavigator nav, ScreenNavigationTarget target);
}
