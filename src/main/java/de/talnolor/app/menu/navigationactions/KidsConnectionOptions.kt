/*
 * Settings entry under tag "kidsapp_conn_options" that opens ConnectionOptionsFragment for the
 * CurrentGlobalRequest scope.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionOptionsFragment
import de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel

object KidsConnectionOptions : StackNavigationAction(
    "kidsapp_conn_options",
    R.string.haf_nav_title_settings,
    R.drawable.haf_menu_settings
) {
    /**
     * Expression body, so the return type is inferred from newInstance.
     */
    override fun createScreen(activity: FragmentActivity) =
        ConnectionOptionsFragment.newInstance(ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest)
}
