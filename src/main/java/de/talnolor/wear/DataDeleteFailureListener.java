/*
 * Receives the failure of a delete task and passes one fixed error code to the callback; the
 * exception itself goes nowhere.
 */
package de.talnolor.wear;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed data item deletion to the communicator's caller as ERROR_OPERATION_FAILED.
 */
class DataDeleteFailureListener implements OnFailureListener {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<Integer> callback;

    DataDeleteFailureListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<Integer> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // With no callback the failure is simply dropped.
        if (callback != null) {
            callback.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
        }
    }
}
