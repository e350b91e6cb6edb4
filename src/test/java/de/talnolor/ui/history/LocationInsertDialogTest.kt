package de.talnolor.ui.history

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LocationInsertDialogTest {

    /**
     * Runs the dialog once and returns the chosen result paired with the via entry's visibility.
     * The visibility is read before pick acts on the dialog.
     */
    private fun choose(showVia: Boolean, pick: (AlertDialog) -> Unit): Pair<LocationInsertResult, Int> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The activity gets an AppCompat theme before the AppCompat dialog is built.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        // UNDISPATCHED runs the call at once on this thread until it first suspends, so the dialog
        // is already requested when the looper is drained next.
        val result = GlobalScope.async(Dispatchers.Main, CoroutineStart.UNDISPATCHED) {
            showInsertOptionsDialog(activity, showVia)
        }
        ShadowLooper.idleMainLooper()
        // Each call builds a new activity and dialog, so the latest dialog is the one just opened.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val viaVisibility = dialog.findViewById<View>(R.id.menu_take_location_as_via)!!.visibility
        pick(dialog)
        ShadowLooper.idleMainLooper()
        // By the time runBlocking awaits, the pick and the looper run have completed the deferred
        // result.
        return runBlocking { result.await() } to viaVisibility
    }

    @Test
    fun theChosenRoleIsReturnedAndViaOnlyOfferedWhenFree() {
        val (start, viaHidden) = choose(false) { it.findViewById<View>(R.id.menu_take_location_as_start)!!.performClick() }
        assertEquals(LocationInsertResult.INSERT_AS_START, start)
        assertEquals(View.GONE, viaHidden)

        val (via, viaShown) = choose(true) { it.findViewById<View>(R.id.menu_take_location_as_via)!!.performClick() }
        assertEquals(LocationInsertResult.INSERT_AS_VIA, via)
        assertEquals(View.VISIBLE, viaShown)

        // Cancelling instead of choosing an entry yields NONE.
        val (cancelled, _) = choose(true) { it.cancel() }
        assertEquals(LocationInsertResult.NONE, cancelled)
    }
}
