/*
 * Receives the stored item from a finished put task and passes it unchanged to the callback.
 */
package de.talnolor.wear;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands the data layer's stored data item on to the communicator's caller.
 */
class DataPutSuccessListener implements OnSuccessListener<DataItem> {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<DataItem> callback;

    DataPutSuccessListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<DataItem> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(DataItem result) {
        // A null callback is allowed; the stored item is then simply discarded.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
