/*
 * Login entry with icon 0 and no key. Every call pushes a new LoginFragment.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ui.cloud.LoginFragment

object Login :
    StackNavigationAction("login", R.string.haf_nav_title_login, 0) {
    override fun createScreen(activity: FragmentActivity): LoginFragment {
        return LoginFragment()
    }
}
