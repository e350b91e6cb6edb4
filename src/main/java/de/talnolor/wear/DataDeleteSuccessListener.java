package de.talnolor.wear;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands the data layer's count of deleted data items on to the communicator's caller.
 */
class DataDeleteSuccessListener implements OnSuccessListener<Integer> {

    private final WearDataLayerCommunicator communicator;
    private final WearDataLayerCommunicator.Callback<Integer> callback;

    DataDeleteSuccessListener(WearDataLayerCommunicator communicator, WearDataLayerCommunicator.Callback<Integer> callback) {
        this.communicator = communicator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
