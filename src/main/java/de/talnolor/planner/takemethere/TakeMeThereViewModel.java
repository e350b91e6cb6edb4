/*
 * Loads every item from the singleton store into LiveData and publishes the index of the nearest
 * non-empty item, or -1 when none is close enough. updateTakeMeThereItems reloads the list first
 * and then computes the nearest index from that fresh list. The last positioning passed in is
 * kept, so the no-argument overload can recompute with it. Both values go out through postValue,
 * so callers may run off the main thread.
 */
package de.talnolor.planner.takemethere;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.livedata.DefaultValueLiveData;

import java.util.ArrayList;
import java.util.List;

public class TakeMeThereViewModel extends ViewModel {

    /**
     * Last positioning passed to updateNearestItem, including null; the no-argument update reuses
     * it.
     */
    private GeoPositioning positioning = null;

    private final MutableLiveData<List<TakeMeThereItem>> takeMeThereItems = new MutableLiveData<>();
    /**
     * Direct copy of the last loaded list, read by updateNearestItem because the LiveData value
     * may not be set yet right after postValue.
     */
    private volatile List<TakeMeThereItem> loadedItems = null;
    /**
     * -1 means no item is near enough.
     */
    private final MutableLiveData<Integer> nearestItem = new DefaultValueLiveData<>(-1);

    public LiveData<List<TakeMeThereItem>> getTakeMeThereItems() {
        return takeMeThereItems;
    }

    public LiveData<Integer> getNearestItem() {
        return nearestItem;
    }

    public void updateTakeMeThereItems() {
        updateTakeMeThereItems(positioning);
    }

    public void updateTakeMeThereItems(GeoPositioning positioning) {
        loadTakeMeThereItems();
        updateNearestItem(positioning);
    }

    private void loadTakeMeThereItems() {
        List<TakeMeThereItem> items = new ArrayList<>();
        TakeMeThereStore store = TakeMeThereStore.getInstance();
        // An empty store gives an empty list, which is still posted.
        for (int i = 0; i < store.getItemCount(); i++) {
            items.add(TakeMeThereStore.toItem(store.getItem(i)));
        }
        loadedItems = items;
        takeMeThereItems.postValue(items);
    }

    private void updateNearestItem(GeoPositioning positioning) {
        List<TakeMeThereItem> items = loadedItems;
        if (items != null && positioning != null) {
            int nearestIndex = -1;
            int smallestDistance = +Integer.MAX_VALUE;
            // Stored before the accuracy check, so a coarse fix still replaces the remembered one.
            this.positioning = positioning;
            // Only a fix measured in meters with accuracy 50 or better is used; otherwise
            // nearestIndex stays -1 and -1 is posted.
            if (this.positioning.getAccuracyType() == GeoPositioning.AccuracyType.METERS &&
                    this.positioning.getAccuracy() <= 50) {
                for (int i = 0; i < items.size(); i++) {
                    TakeMeThereItem takeMeThereItem = items.get(i);
                    // Empty items are skipped, and the strict comparison keeps the earlier index
                    // on ties.
                    if (!takeMeThereItem.isEmpty()) {
                        int distance = GeoUtils.distance(takeMeThereItem.getLocation().getGeoPoint(), this.positioning.getPoint());
                        if (distance < smallestDistance) {
                            nearestIndex = i;
                            smallestDistance = distance;
                        }
                    }
                }
            }
            // Example: items at distances 80 and 30 give index 1; at 80 and 60 the smallest is 60,
            // which is over 50, so -1 is posted.
            if (nearestIndex == -1 || smallestDistance > 50) {
                nearestItem.postValue(-1);
            } else {
                nearestItem.postValue(nearestIndex);
            }
        } else {
            // Reached when no list is loaded yet or positioning is null; a null is stored too, so
            // a later no-argument update also posts -1.
            this.positioning = positioning;
            nearestItem.postValue(-1);
        }
    }
}
