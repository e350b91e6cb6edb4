/*
 * Receives the failure of a message send task and hands the callback one fixed error code instead
 * of the exception.
 */
package de.talnolor.wear;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed message to the communicator's caller as ERROR_OPERATION_FAILED.
 */
class MessageSendFailureListener implements OnFailureListener {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<Integer> callback;

    MessageSendFailureListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<Integer> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // Without a callback the failed send goes unreported.
        if (callback != null) {
            callback.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
        }
    }
}
