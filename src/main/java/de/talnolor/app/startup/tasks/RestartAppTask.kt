/*
 * Relaunches the app through TalnolorStarter in a new task once the restart phase's alerts are
 * finished. One file-level instance is shared through the companion getter RestartTask.
 */
package de.talnolor.app.startup.tasks

import android.content.Intent
import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.TalnolorStarter
import de.talnolor.app.startup.StartupPhase

private val restartTask: AlertQueueTask = RestartAppTask()

class RestartAppTask: AlertQueueTask(StartupPhase.RESTART) {
    companion object {
        val RestartTask: AlertQueueTask get() = restartTask
    }

    override suspend fun finishAlerts(activity: AppCompatActivity) {
        val intent = Intent()
        intent.setClass(activity, TalnolorStarter::class.java)
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so both
        // flags are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Clears the existing task so TalnolorStarter starts fresh. The current process id goes along
        // as "RestartProcess".
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("RestartProcess", Process.myPid());
        activity.startActivity(intent);
    }
}
