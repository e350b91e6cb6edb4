/*
 * Helpers entry under tag "emergency_contacts" with the settings icon and no key. Every call
 * pushes a new EmergencyContactOverviewFragment.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.emergencycontact.overview.EmergencyContactOverviewFragment

object EmergencyContacts :
    StackNavigationAction("emergency_contacts", R.string.haf_nav_title_helpers, R.drawable.haf_menu_settings) {
    override fun createScreen(activity: FragmentActivity): EmergencyContactOverviewFragment {
        return EmergencyContactOverviewFragment()
    }
}
