/*
 * Follows an app restart through two hops. The restart task starts the starter activity with the
 * current process id as an extra. The starter, created with that intent, starts the main activity
 * without the id and then finishes.
 */
package de.talnolor.app.startup.tasks

import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.TalnolorStarter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RestartAppTaskTest {

    @Test
    fun restartGoesThroughTheStarterToTheMainActivity() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // runBlocking is needed because the task's run is called as a suspending function.
        runBlocking { RestartAppTask.RestartTask.run(activity) }

        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(TalnolorStarter::class.java.name, restart.component?.className)
        // A missing extra would read as 0, so a match proves the current pid was passed.
        assertEquals(Process.myPid(), restart.getIntExtra("RestartProcess", 0))

        // Only create runs, which is enough for the starter to forward the restart and finish.
        val starter = Robolectric.buildActivity(TalnolorStarter::class.java, restart).create().get()
        val main = shadowOf(starter).nextStartedActivity
        assertEquals("de.talnolor.main.TalnolorApp", main.component?.className)
        // The restart marker does not travel on to the main activity.
        assertFalse(main.hasExtra("RestartProcess"))
        assertTrue(starter.isFinishing)
    }
}
