/*
 * At app start, clears remembered request inputs and may refresh the current location, with each
 * step switched on by its own MainConfig setting.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.MainConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.data.request.stationtable.DepartureRequestStore

class AppStartResetTask : StartupTask(StartupPhase.NORMAL) {

    override suspend fun run(activity: AppCompatActivity) {
        // Both locations are cleared in one updateState call; the setting defaults to false, so
        // the connection request keeps its inputs unless it is configured.
        if (MainConfig.getInstance()
                .getBoolean("CONN_REQUEST_RESET_INPUT_APP_START", false)
        ) {
            ConnectionRequestHolder.updateState {
                it.setStartLocation(null)
                it.setTargetLocation(null)
            }
        }
        if (MainConfig.getInstance()
                .getBoolean("STATIONTABLE_REQUEST_RESET_INPUT_APP_START", false)
        ) {
            // The current departure request is changed in place by apply and then stored back.
            DepartureRequestStore.setCurrentRequest(
                DepartureRequestStore.getCurrentRequest().apply { setStartLocation(null) })
        }

        // Only the APP_START mode updates the location here.
        if (MainConfig.getInstance()
                .requestInitCurrentPosMode === MainConfig.RequestInitCurrentPosMode.APP_START
        ) {
            ConnectionRequestHolder.updateCurrentLocation(activity)
        }
    }
}
