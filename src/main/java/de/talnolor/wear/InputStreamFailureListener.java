/*
 * Receives the failure of a task that yields a channel input stream and reports one fixed error
 * code to the callback; the exception is not passed on.
 */
package de.talnolor.wear;

import java.io.InputStream;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed channel read to the communicator's caller as ERROR_OPERATION_FAILED.
 */
class InputStreamFailureListener implements OnFailureListener {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<InputStream> callback;

    InputStreamFailureListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<InputStream> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // Without a callback the failure is dropped.
        if (callback != null) {
            callback.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
        }
    }
}
