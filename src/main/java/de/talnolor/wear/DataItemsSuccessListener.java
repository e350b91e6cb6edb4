/*
 * Filters the data layer's item buffer by path prefix, copies each hit out of the buffer, frees
 * the buffer and reports the list.
 */
package de.talnolor.wear;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands on the data layer's items whose path lies under the asked path (the path itself included).
 */
class DataItemsSuccessListener implements OnSuccessListener<DataItemBuffer> {

    private final WearDataLayerCommunicator communicator;
    private final String path;
    private final WearDataLayerCommunicator.Callback<List<DataItem>> callback;

    DataItemsSuccessListener(WearDataLayerCommunicator communicator, String path, WearDataLayerCommunicator.Callback<List<DataItem>> callback) {
        this.communicator = communicator;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onSuccess(DataItemBuffer items) {
        // Stays empty when nothing matches; an empty list, not an error, is then reported.
        List<DataItem> found = new ArrayList<>();
        for (DataItem item : items) {
            String itemPath = item.getUri().getPath();
            // Adding "/" keeps sibling names out: for path "/fav", "/fav" and "/fav/1" match but
            // "/favorites" does not; items without a path are skipped.
            if (itemPath != null && (itemPath.equals(path) || itemPath.startsWith(path + "/"))) {
                found.add(item.freeze());
            }
        }
        items.release();
        if (callback != null) {
            callback.onResult(found);
        }
    }
}
