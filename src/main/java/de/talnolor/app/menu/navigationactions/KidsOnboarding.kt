/*
 * Entry under tag "kidsapp_onboarding" with the planner title and icon. Each call creates a new
 * OnboardingFragment to push.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.planner.kidsapp.onboarding.OnboardingFragment

object KidsOnboarding : StackNavigationAction(
        "kidsapp_onboarding",
        R.string.haf_nav_title_planner,
        R.drawable.haf_menu_planner
) {
    override fun createScreen(activity: FragmentActivity): OnboardingFragment {
        return OnboardingFragment()
    }
}
