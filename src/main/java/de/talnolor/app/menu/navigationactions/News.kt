/*
 * Entry keyed "news" that also implements MoreScreenAction. Its single createScreen override
 * serves both supertypes and returns a new NewsScreen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ui.news.screen.NewsScreen

object News : StackNavigationAction(
    "news", R.string.haf_nav_title_news, R.drawable.haf_menu_rss, "news"
), MoreScreenAction {

    override fun createScreen(activity: FragmentActivity): NewsScreen {
        return NewsScreen()
    }

}
