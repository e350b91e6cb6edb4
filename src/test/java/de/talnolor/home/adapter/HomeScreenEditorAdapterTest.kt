/*
 * Binds the inactive-section header row of HomeScreenEditorAdapter and checks that its section
 * drag target is hidden. The adapter gets one active and one inactive module. This places the
 * inactive header at row 2, and that row is bound through a holder created with view type 0.
 */
package de.talnolor.home.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.home.HomeModule
import de.talnolor.utils.Text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeScreenEditorAdapterTest {

    @Test
    fun theInactiveHeaderHidesItsDragTargetWhileModulesAreInactive() {
        // The adapter's views are built against this Material Components light theme rather than
        // the bare application context.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val active = HomeModule(HomeModule.ModuleType.TAKE_ME, Text.FromString("Take me there"), "takeme")
        val inactive = HomeModule(HomeModule.ModuleType.MAP, Text.FromString("Map"), "map")
        // The null argument and the RecyclerView are passed as they stand, and this test does not
        // depend on them beyond construction.
        val adapter = HomeScreenEditorAdapter(context, null, listOf(active), listOf(inactive), RecyclerView(context))
        // A holder of view type 0 is reused for row 2, so the check is about binding, not about
        // which layout was inflated.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)

        // row 0 is the active header, row 1 the active module, row 2 the inactive header
        adapter.onBindViewHolder(holder, 2)

        assertEquals(View.GONE, holder.sectionDragTarget.visibility)
    }
}
