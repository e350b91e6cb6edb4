/*
 * Checks that taps on an ExpandableHeaderView's first child report a collapse and then an expand
 * to a registered HeaderStateCallback. onFinishInflate is called directly because the view is
 * built in code, not inflated, after a LinearLayout has been added as that child.
 */
package de.talnolor.ui.view

import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExpandableHeaderViewTest {

    @Test
    fun tapsOnTheHeaderTellItsCallbacksOfTheCollapseAndTheExpand() {
        val context = RuntimeEnvironment.getApplication()
        val header = ExpandableHeaderView(context)
        header.addView(LinearLayout(context))
        header.onFinishInflate()
        val told = mutableListOf<String>()
        header.addStateCallback(object : ExpandableHeaderView.HeaderStateCallback {
            override fun onExpand() {
                told.add("expand")
            }

            override fun onCollapse() {
                told.add("collapse")
            }
        })

        // the header starts expanded: the first tap collapses it, the second opens it again
        header.getChildAt(0).performClick()
        // The second tap on the same child reverses the first, which gives the expand callback.
        header.getChildAt(0).performClick()

        assertEquals(listOf("collapse", "expand"), told)
    }
}
