/*
 * Receives the failure of a multi-item query and hands the callback one fixed error code in place
 * of the exception.
 */
package de.talnolor.wear;

import com.google.android.gms.wearable.DataItem;
import java.util.List;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed data items query to the communicator's caller as ERROR_OPERATION_FAILED.
 */
class DataItemsFailureListener implements OnFailureListener {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<List<DataItem>> callback;

    DataItemsFailureListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<List<DataItem>> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // A failed query reports an error, unlike a successful query with no matches, which
        // reports an empty list; without a callback the failure is dropped.
        if (callback != null) {
            callback.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
        }
    }
}
