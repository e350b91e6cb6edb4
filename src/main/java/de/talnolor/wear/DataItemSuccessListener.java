/*
 * Searches the data layer's item buffer for an exact path match, copies that item out, frees the
 * buffer and then reports the copy or ERROR_NOT_FOUND.
 */
package de.talnolor.wear;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;

/**
 * Picks the data item stored under the asked path from all of the data layer's items; without one
 * the caller gets ERROR_NOT_FOUND.
 */
class DataItemSuccessListener implements OnSuccessListener<DataItemBuffer> {

    private final WearDataLayerCommunicator communicator;
    private final String path;
    private final WearDataLayerCommunicator.Callback<DataItem> callback;

    DataItemSuccessListener(WearDataLayerCommunicator communicator, String path, WearDataLayerCommunicator.Callback<DataItem> callback) {
        this.communicator = communicator;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onSuccess(DataItemBuffer items) {
        DataItem found = null;
        // The match is exact: asking for "/home" does not pick "/home/1"; the first matching item
        // wins.
        for (DataItem item : items) {
            if (path.equals(item.getUri().getPath())) {
                // freeze gives a copy that stays usable after the buffer is released below.
                found = item.freeze();
                break;
            }
        }
        // Released before the callback check, so the buffer is freed even when nobody listens.
        items.release();
        if (callback == null) {
            return;
        }
        if (found != null) {
            callback.onResult(found);
        } else {
            callback.onError(WearDataLayerCommunicator.ERROR_NOT_FOUND);
        }
    }
}
