/*
 * Sends every screen navigation to the kids onboarding screen while onboarding is enabled.
 */
package de.talnolor.planner.kidsapp.onboarding

import androidx.fragment.app.FragmentActivity
import de.talnolor.app.menu.navigationactions.KidsOnboarding
import de.talnolor.app.screennavigation.ScreenNavigationInterceptor
import de.talnolor.app.screennavigation.ScreenNavigationTarget
import de.talnolor.app.screennavigation.ScreenNavigator

class OnboardingNavigationInterceptor : ScreenNavigationInterceptor {
    override fun intercept(activity: FragmentActivity, screenNavigation: ScreenNavigator, stack: ScreenNavigationTarget): Boolean {
        // Navigation to the onboarding screen itself passes through, so the redirect cannot loop;
        // returning true reports the navigation as handled.
        if (stack != KidsOnboarding && OnboardingUtils.isOnboardingEnabled()) {
            screenNavigation.navigate(KidsOnboarding)
            return true
        }

        return false
    }
}
