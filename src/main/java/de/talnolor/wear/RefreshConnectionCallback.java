package de.talnolor.wear;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.wearable.DataItem;

import de.talnolor.data.Connection;

/**
 * Sends the refreshed connection to the watch only while the watch's dashboard holds a connection
 * from the phone; without one, the caller gets the data layer's error.
 */
class RefreshConnectionCallback implements WearDataLayerCommunicator.Callback<DataItem> {

    private final WearDataItemSynchronizer synchronizer;
    private final Connection connection;
    private final WearDataLayerCommunicator.Callback<DataItem> callback;

    RefreshConnectionCallback(WearDataItemSynchronizer synchronizer, @NonNull Connection connection,
                              WearDataLayerCommunicator communicator, @Nullable WearDataLayerCommunicator.Callback<DataItem> callback) {
        this.synchronizer = synchronizer;
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public void onResult(DataItem result) {
        synchronizer.sendConnectionToWear(connection, callback);
    }

    @Override
    public void onError(int errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }
}
