/*
 * Checks that calling onPause on a freshly built HomeModulePlannedConnectionsView, before any
 * initialisation, does not throw. The pager must still have no adapter afterwards.
 */
package de.talnolor.home.view

import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeModulePlannedConnectionsViewTest {

    @Test
    fun aPauseBeforeInitLeavesThePagerEmpty() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val view = HomeModulePlannedConnectionsView(context)

        view.onPause()

        assertNull(view.pager.adapter)
    }
}
