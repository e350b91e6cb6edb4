package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.tariff.tariffsearch.TariffSearchFilter
import de.talnolor.tariff.tariffsearch.TariffSearchScreen

object TariffSearch :
    StackNavigationAction("tariffsearch", R.string.haf_nav_title_tariffsearch, R.drawable.haf_menu_tickets) {

    override fun createScreen(activity: FragmentActivity): TariffSearchScreen {
        val viewPager = TariffSearchScreen()
        // A missing TARIFF_SEARCH_DEFAULT_FILTERSTRING gives null, which is passed to
        // TariffSearchFilter unchanged.
        viewPager.setFilter(TariffSearchFilter(MainConfig.getInstance().getString("TARIFF_SEARCH_DEFAULT_FILTERSTRING", null)))
        return viewPager
    }
}
