package de.talnolor.ticketing.web

import androidx.fragment.app.FragmentActivity
import de.talnolor.app.ViewNavigation
import de.talnolor.app.screennavigation.ScreenNavigationInterceptor
import de.talnolor.app.screennavigation.ScreenNavigationTarget
import de.talnolor.app.screennavigation.ScreenNavigator

class ScreenBackHandler : ScreenNavigationInterceptor {
    override fun intercept(
        activity: FragmentActivity,
        screenNavigation: ScreenNavigator,
        stack: ScreenNavigationTarget
    ): Boolean {
        val currentFragment = screenNavigation.findVisibleFragment(ViewNavigation.ContainerId.MAIN)
        // Returning true consumes the navigation. The stack is shown (past the interceptors) only
        // when the leave dialog is confirmed, and other screens navigate normally.
        return if (currentFragment is TicketWebScreen) {
            showLeaveConfirmDialog(activity, currentFragment.title) { _, _ ->
                screenNavigation.showStack(stack, true)
            }
            true
        } else {
            false
        }
    }
}
