/*
 * Shows the tutorial dialog when TutorialVisibility allows it and makes startup wait until the
 * dialog is dismissed.
 */
package de.talnolor.app.startup.tasks

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.advice.TutorialDialog
import de.talnolor.advice.TutorialVisibility
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class TutorialTask(private val showTutorial: Boolean) : StartupTask(StartupPhase.TUTORIAL) {
    override suspend fun run(activity: AppCompatActivity) {
        if (!TutorialVisibility.shouldShowTutorial(showTutorial)) return
        // The dialog is created and shown on the main thread; run stays suspended until the block
        // ends.
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<DialogInterface> { continuation ->
                val dialog = TutorialDialog(activity)
                // Any dismissal resumes the coroutine with the dismissed dialog.
                dialog.setOnDismissListener { continuation.resume(it) }
                dialog.show()
                // If the waiting coroutine is cancelled, the dialog is dismissed so it does not
                // stay on screen.
                continuation.invokeOnCancellation { dialog.dismiss() }
            }
        }
    }
}
