/*
 * When run, asks the online service to reconstruct the navigated connection and reports the
 * outcome to the callback. On success the callback gets the new connection with realtime true;
 * otherwise it gets the stored connection with false. The run time is handed to DeviationTask's
 * constructor.
 */
package de.talnolor.navigation.deviation;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.net.TalnolorOnlineRequest;
import de.talnolor.net.NetworkSessionFactory;

public class NavigatedConnectionRealtimeUpdateTask extends DeviationTask {

    private Context context;
    private Connection connection;
    private ReconstructionCallback callback;

    public NavigatedConnectionRealtimeUpdateTask(@NonNull Context context, @NonNull Connection con, ReconstructionCallback callback, long scheduleAt) {
        super(scheduleAt);
        this.context = context;
        this.connection = con;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs synchronously on the executor thread; a null result means no reconstruction was
        // obtained.
        Connection reconstructed = TalnolorOnlineRequest.reconstruct(context, connection, NetworkSessionFactory.createNetworkSession(context), null);

        if (reconstructed != null) {
            callback.onReconstructed(reconstructed, true);
        } else {
            // The callback always receives a connection, so it can carry on with the stored one.
            callback.onReconstructed(this.connection, false);
        }
    }

    interface ReconstructionCallback {

        void onReconstructed(Connection connection, boolean realtime);
    }
}
