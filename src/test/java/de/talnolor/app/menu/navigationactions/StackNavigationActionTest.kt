/*
 * Checks that a stack navigation action, run from a plain activity, starts the main activity. The
 * intent carries the show-stack action and the action's stack name as an extra.
 */
package de.talnolor.app.menu.navigationactions

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import de.talnolor.framework.TalnolorViewFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StackNavigationActionTest {

    @Test
    fun executeAsksTheMainActivityForTheActionsStack() {
        // An anonymous subclass supplies the screen factory the action requires; this check looks
        // only at the started intent.
        val action = object : StackNavigationAction("departure", 0, 0) {
            override fun createScreen(activity: FragmentActivity) = TalnolorViewFragment()
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        action.execute(activity)

        val intent = shadowOf(activity).nextStartedActivity
        // The main activity is named by a class name string, and the started intent must target
        // it.
        assertEquals("de.talnolor.main.TalnolorApp", intent.component?.className)
        assertEquals(StackNavigationAction.ACTION_SHOW_STACK, intent.action)
        // The first constructor argument comes back as the stack extra.
        assertEquals("departure", intent.getStringExtra(StackNavigationAction.EXTRA_STACK))
    }
}
