/*
 * Receives the failure of a task that yields a channel output stream and hands the callback one
 * fixed error code; the exception is not passed on.
 */
package de.talnolor.wear;

import java.io.OutputStream;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed channel write to the communicator's caller as ERROR_OPERATION_FAILED.
 */
class OutputStreamFailureListener implements OnFailureListener {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<OutputStream> callback;

    OutputStreamFailureListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<OutputStream> callback) {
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
