/*
 * Tests YesOrNoDialog under Robolectric by building each dialog on an AppCompat activity and
 * grabbing the AlertDialog it shows. Each test then clicks the positive button or cancels the
 * dialog, and idles the main looper so posted callbacks run before the assertions. A plain
 * ResultListener gets a cancel as a false answer with the dialog's request code. showSuspend
 * resumes with true after a positive click. A ConsentListener gets onCancel on a cancel, and no
 * result at all.
 */
package de.talnolor.ui.screen

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import de.talnolor.main.ConsentListener
import de.talnolor.main.ResultListener
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class YesOrNoDialogTest {
    /**
     * The AppCompat theme is applied to the activity so the appcompat AlertDialog can be built on
     * it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat) }

    /**
     * The cast holds only because the dialog shown is an androidx AlertDialog; each call after a
     * show returns the newest one.
     */
    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun answersReachTheListenerWithTheirRequestCode() {
        // Records each answer with its request code, in order of arrival.
        val results = mutableListOf<Pair<Boolean, Int>>()
        val listener = ResultListener { result, requestCode -> results += result to requestCode }

        YesOrNoDialog(activity, R.string.haf_hint, 5).showWithListener(listener)
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        YesOrNoDialog(activity, R.string.haf_hint, 6).showWithListener(listener)
        // Cancelling rather than pressing a button is what turns the second answer into false.
        latest().cancel()
        ShadowLooper.idleMainLooper()

        // Worked through: the positive click on code 5 gives true to 5, and the cancel on code 6
        // gives false to 6.
        assertEquals(listOf(true to 5, false to 6), results)
    }

    @Test
    fun suspendingAskReturnsYesAndCancelOnlyTellsAConsentListener() {
        // UNDISPATCHED runs the block at once up to its first suspension, so the dialog already
        // exists when the looper is idled.
        val answer = GlobalScope.async(Dispatchers.Main, CoroutineStart.UNDISPATCHED) {
            YesOrNoDialog(activity, R.string.haf_hint, 1).showSuspend()
        }
        ShadowLooper.idleMainLooper()
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The deferred has already completed after the second idle, so runBlocking only collects
        // the true answer.
        assertTrue(runBlocking { answer.await() })

        val calls = mutableListOf<String>()
        YesOrNoDialog(activity, R.string.haf_hint, 2).showWithListener(object : ConsentListener {
            override fun onResult(result: Boolean, requestCode: Int) { calls += "result" }
            override fun onCancel() { calls += "cancel" }
        })
        latest().cancel()
        ShadowLooper.idleMainLooper()
        // Only "cancel" is recorded, so for a ConsentListener a cancel does not also send a false
        // result.
        assertEquals(listOf("cancel"), calls)
    }
}
