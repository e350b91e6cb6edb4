/*
 * Keeps a list of search items in which each location appears once, folding later duplicates into
 * the existing entry. add finds a match with equals, ORs the source flags into it, and fills a
 * missing remote id from an online duplicate. addAll goes through add except when the list is
 * empty. sortItems orders items by rank, then by order, then by name.
 */
package de.talnolor.locationsearch;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Collection to handle results of location searches and container to view them.
 */
public class LocationSearchResults extends ArrayList<LocationSearchItem> {

    /**
     * Higher rank comes first, so history (4) sorts before online (1). Equal ranks fall back to
     * ascending order, then to a case-insensitive name comparison.
     */
    public static int compareItems(LocationSearchItem item1, LocationSearchItem item2) {
        int compare = item2.getRank() - item1.getRank();
        if (compare == 0) {
            compare = item1.order - item2.order;
        }
        if (compare == 0) {
            compare = item1.name.compareToIgnoreCase(item2.name);
        }
        return compare;
    }

    @Override
    public boolean addAll(Collection<? extends LocationSearchItem> collection) {
        if (size() == 0) {
            // when empty, add everything without merging duplicates
            return addAllRaw(collection);
        }
        // A non-empty list sends each item through add, so matches are merged; true is returned
        // even if every item was merged.
        for (LocationSearchItem locationSearchItem : collection) {
            add(locationSearchItem);
        }
        return true;
    }

    @Override
    public boolean add(LocationSearchItem locationSearchItem) {
        // This is a linear scan per item, so merging n items into m costs about n times m
        // comparisons.
        LocationSearchItem merge = findByLocation(locationSearchItem.location);
        if (merge != null) {
            merge.isContacts |= locationSearchItem.isContacts;
            merge.isHistory |= locationSearchItem.isHistory;
            merge.isOnline |= locationSearchItem.isOnline;
            merge.isKernel |= locationSearchItem.isKernel;
            // The remote id is taken only from an online duplicate, and only when the kept entry
            // has none. The location is rebuilt and replaced rather than edited.
            if (locationSearchItem.isOnline && merge.location.getRemoteId() == null) {
                merge.location = new Location.Builder(merge.location).withRemoteId(locationSearchItem.location.getRemoteId()).build();
            }
            // Returning false tells the caller that nothing new was appended.
            return false;
        }
        return super.add(locationSearchItem);
    }

    public boolean addAllRaw(Collection<? extends LocationSearchItem> collection) {
        return super.addAll(collection);
    }

    public void truncate(int size) {
        // A size at or above the current size leaves the list unchanged; truncate(4) on six items
        // keeps the first four.
        if (size < size()) {
            removeRange(size, size());
        }
    }

    public LocationSearchItem findByLocation(Location location) {
        for (int i = 0; i < size(); i++) {
            if (get(i).location.equals(location)) {
                return (get(i));
            }
        }
        return null;
    }

    public void sortItems() {
        Collections.sort(this, (item1, item2) -> compareItems(item1, item2));
    }

}
