package de.talnolor.app.menu.navigationactions

import android.app.Activity
import de.talnolor.advice.TutorialDialog
import de.talnolor.android.R

/*
 * As this action isn't leading to a view which is managed by ScreenNavigation it
 * doesn't implements ScreenNavigationTarget.
 */
internal object Tutorial : DefaultNavigationAction(
	"tutorial", R.string.haf_nav_title_tutorial,
	R.drawable.haf_menu_tutorial, "tutorial"
), MoreScreenAction {
	/**
	 * Each call shows a new dialog over the given activity. The view stack and the current tag
	 * stay unchanged.
	 */
	override fun execute(activity: Activity) {
		TutorialDialog(activity).show()
	}
}
