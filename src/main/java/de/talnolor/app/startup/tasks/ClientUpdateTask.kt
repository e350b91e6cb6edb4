/*
 * Runs in the client-update startup phase: it loads the stored client info for the activity and,
 * whenever its version state is not OK, has ClientInfoUtils evaluate the server-side client info,
 * passing ANNOTATED as the state to use.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.app.ClientInfo
import de.talnolor.data.app.ClientInfoStore
import de.talnolor.utils.ClientInfoUtils

class ClientUpdateTask : StartupTask(StartupPhase.CLIENTUPDATE) {
    @Throws(Exception::class)
    override suspend fun run(activity: AppCompatActivity) {
        val clientInfoStore: ClientInfo = ClientInfoStore.loadClientInfo(activity)
        // check if clientInfoStore has to be updated (annotated data)
        if (clientInfoStore.getVersionState() !== ClientInfo.ClientInfoState.OK) {
            ClientInfoUtils.evaluateServersideClientInfo(activity, ClientInfo.ClientInfoState.ANNOTATED)
        }
    }
}
