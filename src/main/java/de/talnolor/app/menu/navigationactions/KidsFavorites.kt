package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.planner.request.kids.DialEditFragment

object KidsFavorites : StackNavigationAction(
    "kidsapp_favorites",
    R.string.haf_nav_title_kidsapp_favorites,
    R.drawable.haf_menu_favorites
) {
    /**
     * The declared type is TalnolorViewFragment, while a DialEditFragment is returned. Callers only
     * see the base type.
     */
    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment {
        return DialEditFragment()
    }
}
