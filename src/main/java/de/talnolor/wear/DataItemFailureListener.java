/*
 * Receives the failure of a single-item query and passes one fixed code to the callback, so every
 * cause of failure looks the same to the caller.
 */
package de.talnolor.wear;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed data item query to the communicator's caller as ERROR_OPERATION_FAILED.
 */
class DataItemFailureListener implements OnFailureListener {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<DataItem> callback;

    DataItemFailureListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<DataItem> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // Without a callback nothing is reported; a failed query never yields ERROR_NOT_FOUND,
        // which only the success side sends.
        if (callback != null) {
            callback.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
        }
    }
}
