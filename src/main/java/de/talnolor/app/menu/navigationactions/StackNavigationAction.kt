package de.talnolor.app.menu.navigationactions

import android.app.Activity
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import de.talnolor.app.ViewNavigation
import de.talnolor.app.screennavigation.ScreenNavigationTarget
import de.talnolor.app.screennavigation.ScreenNavigator
import de.talnolor.framework.TalnolorViewFragment

/**
 * Navigation action that opens a top level screen of the Talnolor app's view stack
 */
abstract class StackNavigationAction(
    tag: String,
    @StringRes titleResId: Int,
    @DrawableRes iconResId: Int,
    trackingName: String? = null
) : DefaultNavigationAction(tag, titleResId, iconResId, trackingName),
        ScreenNavigationTarget {

    /**
     * @return the screen that should be shown as the root of the stack
     */
    abstract fun createScreen(activity: FragmentActivity): TalnolorViewFragment

    /**
     * Starts TalnolorApp by class name with the tag as extra. CLEAR_TOP drops activities above an
     * existing TalnolorApp instead of stacking another one.
     */
    override fun execute(activity: Activity) {
        activity.startActivity(
            Intent()
                .setClassName(activity, "de.talnolor.main.TalnolorApp")
                .setAction(ACTION_SHOW_STACK)
                .putExtra(EXTRA_STACK, tag)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION)
        )

        // Zero IDs suppress the transition, matching FLAG_ACTIVITY_NO_ANIMATION on the intent.
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Replaces the main container of the bottom view with a new root from createScreen.
     */
    override fun populate(activity: FragmentActivity, screenNavigation: ScreenNavigator) {
        screenNavigation.changeView(BOTTOM_ID) {
            putMain {
                ViewNavigation.ContainerState.Shown(
                    createScreen(activity)
                )
            }
        }
    }

    companion object {
        const val ACTION_SHOW_STACK = "ACTION_SHOW_STACK"
        const val EXTRA_STACK = "EXTRA_STACK"
        const val BOTTOM_ID = "bottom"
    }
}
