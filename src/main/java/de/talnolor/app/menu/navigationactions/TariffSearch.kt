/*
 * Opens tariff search as the root of the view stack, preset with a default filter read from
 * MainConfig.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.tariff.tariffsearch.TariffFilterString
import de.talnolor.tariff.tariffsearch.TariffSearchFragment

/**
 * No tracking name is passed, so the inherited default of null applies.
 */
internal object TariffSearch :
    StackNavigationAction("tariffsearch", R.string.haf_nav_title_tariffsearch, R.drawable.haf_menu_tickets) {

    override fun createScreen(activity: FragmentActivity): TariffSearchFragment {
        // The filter is set on the new fragment before it is returned, so the screen starts with
        // it.
        val viewPager = TariffSearchFragment()
        // A missing TARIFF_SEARCH_DEFAULT_FILTERSTRING gives null, which is passed to
        // TariffFilterString unchanged.
        viewPager.setFilter(TariffFilterString(MainConfig.getInstance().getString("TARIFF_SEARCH_DEFAULT_FILTERSTRING", null)))
        return viewPager
    }
}
