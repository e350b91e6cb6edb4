/*
 * Receives a channel output stream from a finished task and passes it straight to the callback.
 */
package de.talnolor.wear;

import java.io.OutputStream;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands the data layer's channel output stream on to the communicator's caller.
 */
class OutputStreamSuccessListener implements OnSuccessListener<OutputStream> {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<OutputStream> callback;

    OutputStreamSuccessListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<OutputStream> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(OutputStream result) {
        // The callback gets the stream before anything is written and takes over its use; with a
        // null callback nobody gets it.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
