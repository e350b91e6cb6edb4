/*
 * Renders TalnolorPrimaryButton in a Robolectric activity and reads the result through the Compose
 * semantics tree. It checks that the title is shown upper-cased and that invoking the click action
 * runs onClick exactly once.
 */
package de.talnolor.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.talnolor.style.TalnolorStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TalnolorPrimaryButtonTest {

    @Test
    fun buttonShowsTheTitleUpperCasedAndReportsClicks() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var clicks = 0
        val view = ComposeView(activity)
        activity.setContentView(view)
        view.setContent {
            TalnolorStyle {
                TalnolorPrimaryButton(title = "Plan journey", onClick = { clicks++ })
            }
        }
        // Composition runs on the main looper, so the looper is drained before the semantics tree
        // is read.
        ShadowLooper.idleMainLooper()

        // The ComposeView's first child is the compose root, which gives access to the semantics
        // owner.
        val root = view.getChildAt(0) as ViewRootForTest
        // Merging puts the button's text onto its clickable node; single fails unless exactly one
        // node has a click action.
        val button = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .single { it.config.getOrNull(SemanticsActions.OnClick) != null }
        assertEquals("PLAN JOURNEY", button.config[SemanticsProperties.Text].joinToString { it.text })
        button.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, clicks)
    }
}
