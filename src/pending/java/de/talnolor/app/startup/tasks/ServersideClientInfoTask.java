/*
 * Checks the stored server-side client info at startup and, when its version state is anything
 * other than OK, hands the evaluation to ClientInfoUtils. Otherwise the task completes at once.
 */
package de.talnolor.app.startup.tasks;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.data.app.ServersideClientInfo;
import de.talnolor.data.app.ServersideClientInfoStorage;
import de.talnolor.utils.ClientInfoUtils;

/**
 * prepares to display a client update message
 */
public class ServersideClientInfoTask extends StartupTask {

    public ServersideClientInfoTask(StartupTaskExecutedCallback callback) {
        super(StartupPriority.CLIENTUPDATE, callback);
    }

    @Override
    public void run() {
        AppCompatActivity context = getActivity();
        if (context != null) {
            ServersideClientInfo clientInfo = ServersideClientInfoStorage.getCurrentClientInfo(context);
            // Here completion is not reported; the task itself goes into
            // ServersideClientInfoCallback, which receives the outcome of the evaluation.
            if (clientInfo.getVersionState() != ServersideClientInfo.VersionState.OK) {
                ClientInfoUtils.evaluateServersideClientInfo(
                        context, ServersideClientInfo.VersionState.ANNOTATED, new ServersideClientInfoCallback(this));
            } else {
                notifyTaskComplete();
            }
        } else {
            // Without an activity no client info is read and the task completes immediately.
            notifyTaskComplete();
        }
    }
}
