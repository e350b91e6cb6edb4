/*
 * Receives a channel input stream from a finished task and passes it straight to the callback.
 */
package de.talnolor.wear;

import java.io.InputStream;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands the data layer's channel input stream on to the communicator's caller.
 */
class InputStreamSuccessListener implements OnSuccessListener<InputStream> {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<InputStream> callback;

    InputStreamSuccessListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<InputStream> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(InputStream result) {
        // The callback receives the stream unread and takes over its use; with a null callback
        // nobody gets it.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
