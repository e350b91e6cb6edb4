/*
 * Persists an ordered list of saved destinations in four key-value stores keyed by the entry's
 * name: serialized location, label, position and id. Bitmaps are kept apart in a bitmap store. The
 * in-memory keys list fixes the order, and after load, delete, store or overwrite each entry's
 * position equals its index there. Every read builds a fresh entry from the stores, so callers
 * never share entry objects with the store. Changes are published through the items LiveData,
 * posted from a background thread after each mutating call.
 */
package de.talnolor.data.takemethere;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.Location;
import de.talnolor.storage.BitmapStore;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ConcurrencyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TakeMeThereStore {

    public final BitmapStore iconStore;
    public final int maxItemCount;
    /**
     * Latest list of entries for observers; it is set only through postValue, so it may be written
     * from any thread.
     */
    public final MutableLiveData<List<TakeMeThereEntry>> items;
    public final KeyValueStore locations;
    public final KeyValueStore icons;
    public final KeyValueStore positions;
    public final KeyValueStore ids;
    /**
     * Keys in display order; index i is the position saved for that key. It is set by load, which
     * the constructor runs, so it is non-null once construction ends.
     */
    public List<String> keys;

    /**
     * Encodes a bitmap store id as "@" followed by its hexadecimal value.
     */
    public static String encodeIconId(int id) {
        return "@" + Integer.toHexString(id);
    }

    public static String encodeIconUri(String encodeIconUri) {
        return "$" + encodeIconUri;
    }

    public static int decodeIconId(String encodedId) {
        // Anything not starting with "@", such as a "$" URI value or a plain title, decodes to 0,
        // as does unparsable hex such as "@zz". So 0 is read as no bitmap, while encodeIconId(255)
        // gives "@ff" and decodes back to 255.
        if (encodedId == null || !encodedId.startsWith("@")) {
            return 0;
        }
        try {
            return Integer.parseInt(encodedId.substring(1), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String decodeIconUri(String encodedIconUri) {
        // Returns the text after "$", e.g. "$icon" gives "icon"; any other value gives null.
        if (encodedIconUri == null || !encodedIconUri.startsWith("$")) {
            return null;
        }
        return encodedIconUri.substring(1);
    }

    public TakeMeThereStore() {
        iconStore = StorageFacade.getBitmapStore();
        maxItemCount = ConfigAccessor.getInstance().getInt("TAKEMETHERE_MAX_ITEM_COUNT", 5);
        items = new MutableLiveData<>();

        locations = StorageFacade.openStore("takemethere_location");
        icons = StorageFacade.openStore("takemethere_icon");
        positions = StorageFacade.openStore("takemethere_position");
        ids = StorageFacade.openStore("takemethere_id");

        // Must run last: it fills keys from the stores opened above.
        load();
    }

    public static int compareByPosition(TakeMeThereEntry o1, TakeMeThereEntry o2) {
        // Ascending by position; an entry without a stored position has -1 and sorts first.
        return o1.getPosition() - o2.getPosition();
    }

    private void notifyItemsChanged() {
        items.postValue(getItems());
    }

    public final void renumberPositions() {
        // Rewrites only entries whose stored position differs from their index, e.g. stored
        // positions 0, 2, 5 become 0, 1, 2 and two entries are saved. Each save also rewrites the
        // label, so a bitmap is deleted and saved again under whatever id saveBitmap returns.
        for (int i = 0; i < keys.size(); i++) {
            TakeMeThereEntry entry = getItem(i);
            if (entry != null && entry.getPosition() != i) {
                entry.setPosition(i);
                saveItem(entry);
            }
        }
    }

    public final void assignNewId(TakeMeThereEntry entry) {
        // Only an entry without an id draws a new one; the id is written back under the key either
        // way.
        if (entry.getId() == -1) {
            entry.setId(nextId());
        }
        ids.put(entry.getKey(), String.valueOf(entry.getId()));
    }

    public final void removeEntry(String key) {
        // Clears the key from all four stores and deletes a stored bitmap too; removing the key
        // from the keys list is left to the caller.
        locations.remove(key);
        removeIcon(key);
        positions.remove(key);
        ids.remove(key);
    }

    public final void removeIcon(String key) {
        int iconId = decodeIconId(icons.get(key));
        // Only a positive decoded id names a stored bitmap; titles and URIs decode to 0 and need
        // no deletion.
        if (iconId > 0) {
            iconStore.deleteBitmap(iconId);
        }
        icons.remove(key);
    }

    public synchronized void deleteItem(String key) {
        // The stores are cleared before the key leaves the list, then the remaining entries are
        // renumbered to close the gap. E.g. deleting index 1 of four moves indices 2 and 3 to 1
        // and 2.
        removeEntry(key);
        keys.remove(key);
        renumberPositions();
        notifyAsync();
        Webbug.trackEvent("takemethere-deleted");
    }

    public synchronized List<TakeMeThereEntry> getItems() {
        List<TakeMeThereEntry> result = new ArrayList<>();
        // Keys whose location is missing yield null from loadItem and are skipped, so the result
        // can be shorter than size().
        for (int i = 0; i < size(); i++) {
            TakeMeThereEntry item = getItem(i);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public final int readStoredId(String key) {
        try {
            // A null or non-numeric stored id makes parseInt throw, which maps to -1, the no-id
            // marker.
            return Integer.parseInt(ids.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * The index follows the keys list; an out-of-range index throws from List.get.
     */
    public TakeMeThereEntry getItem(int i) {
        String key = keys.get(i);
        return loadItem(key);
    }

    public TakeMeThereEntry loadItem(String key) {

        // The stored location marks an entry as present; without it nothing else under the key is
        // read.
        if (locations.get(key) == null) {
            return null;
        }

        TakeMeThereEntry item = new TakeMeThereEntry();
        item.setKey(key);
        // May write to the ids store: a key with no stored id gets a fresh one here, so reading an
        // entry can advance the id counter.
        assignStoredId(item);
        item.setLocation(Location.deserialize(locations.get(key)));
        loadIcon(item);
        String position = positions.get(key);
        // -1 when no position is stored; load and renumberPositions later replace it with the
        // index.
        item.setPosition(position != null ? Integer.parseInt(position) : -1);

        return item;
    }

    public int size() {
        return keys.size();
    }

    public final synchronized int nextId() {
        int i = 0;
        try {
            // The counter lives in the ids store under a fixed key that locations never holds, so
            // load does not mistake it for an entry. With no counter yet, parseInt fails and the
            // first id is 0; after that each call returns one more than the last.
            i = Integer.parseInt(ids.get("TakeMeThereStore.current_id")) + 1;
        } catch (NumberFormatException ignored) {
        }
        ids.put("TakeMeThereStore.current_id", String.valueOf(i));

        return i;
    }

    public final synchronized void load() {
        List<TakeMeThereEntry> loaded = new ArrayList<>();
        for (String key : locations.getKeys()) {
            TakeMeThereEntry item = loadItem(key);
            if (item != null) {
                loaded.add(item);
            }
        }
        // Sorting before rebuilding keys lets the stored positions decide the order even when they
        // have gaps; the sort is stable, so equal positions keep the order of locations.getKeys.
        Collections.sort(loaded, TakeMeThereStore::compareByPosition);

        keys = new ArrayList<>();
        for (TakeMeThereEntry entry : loaded) {
            keys.add(entry.getKey());
        }
        // Closes gaps left by the sort and writes the corrected positions back.
        renumberPositions();

        items.postValue(loaded);
    }

    public final void loadIcon(TakeMeThereEntry result) {
        String iconString = icons.get(result.getKey());
        // The stored label string is tried as a bitmap id, then as a URI, and otherwise kept as
        // the title. E.g. "@1a" loads bitmap 26, "$x" sets URI "x" and "Home" sets the title.
        int iconId = decodeIconId(iconString);
        String iconUri = decodeIconUri(iconString);
        if (iconId > 0) {
            result.setIcon(iconStore.loadBitmap(iconId));
        } else if (iconUri != null) {
            result.setIconUri(iconUri);
        } else {
            result.setTitle(iconString);
        }
    }

    public final void assignStoredId(TakeMeThereEntry item) {
        int idFromStore = readStoredId(item.getKey());
        if (idFromStore == -1) {
            assignNewId(item);
        } else {
            item.setId(idFromStore);
        }
    }

    public final void notifyAsync() {
        // Runs off the calling thread, and the list is rebuilt there from the stores, so observers
        // see the state at that later moment.
        ConcurrencyUtils.runOnBackgroundThread(this::notifyItemsChanged);
    }

    public final void saveIcon(TakeMeThereEntry entry) {
        String key = entry.getKey();
        // The old label is removed first so a replaced bitmap does not remain in the bitmap store.
        removeIcon(key);
        // Only one label is stored, chosen in this order: title, then bitmap, then URI. An entry
        // with none of them leaves the key without a label.
        if (entry.getTitle() != null) {
            icons.put(key, entry.getTitle());
        } else if (entry.getIcon() != null) {
            int id = iconStore.saveBitmap(entry.getIcon());
            icons.put(key, encodeIconId(id));
        } else if (entry.getIconUri() != null) {
            icons.put(key, encodeIconUri(entry.getIconUri()));
        }
    }

    public final void saveItem(TakeMeThereEntry entry) {
        String key = entry.getKey();

        // The location must be non-null, as it is serialized directly.
        locations.put(key, entry.getLocation().serialize());
        positions.put(key, String.valueOf(entry.getPosition()));
        saveIcon(entry);
        // The id comes last; an entry with id -1 gets a new one, which is also set on the passed
        // entry.
        assignNewId(entry);
    }

    private static TakeMeThereStore instance;

    /**
     * The store shared by the item editors. Stored entries are taken over into the favourites of
     * the location history when that is next loaded.
     */
    public static synchronized TakeMeThereStore getInstance() {
        if (instance == null) {
            instance = new TakeMeThereStore();
        }
        return instance;
    }

    public int getItemCount() {
        return size();
    }

    /**
     * The entry stored under the item name, or null when there is none.
     */
    public TakeMeThereEntry getItem(String name) {
        return name == null ? null : loadItem(name);
    }

    /**
     * Replaces the entry stored under key by item, which keeps that entry's position. Without such
     * an entry the item is stored as a new one.
     */
    public synchronized void overwriteItem(String key, TakeMeThereItem item) {
        // E.g. keys [a, b, c] and overwriteItem("b", item named x) give [a, x, c]: x is saved at
        // position 1 and everything stored under b is removed.
        int index = keys.indexOf(key);
        if (index < 0) {
            // An unknown key falls back to appending.
            storeItem(item);
            return;
        }
        removeEntry(key);
        keys.set(index, item.getName());
        saveItem(toEntry(item, index));
        notifyAsync();
    }

    /**
     * Stores item under its name, as the last entry unless that name is stored already.
     */
    public synchronized void storeItem(TakeMeThereItem item) {
        if (!keys.contains(item.getName())) {
            keys.add(item.getName());
        }
        // A new name gets the last index, and a name already present is rewritten at its current
        // index. E.g. with keys [a, b], storing c saves position 2 and storing a saves position 0.
        saveItem(toEntry(item, keys.indexOf(item.getName())));
        notifyAsync();
    }

    /**
     * The entry's title holds the icon key and its icon URI the initials, as the history reads
     * them when it takes the entries over.
     */
    /**
     * The item that a stored entry keeps, or null for no entry.
     */
    public static TakeMeThereItem toItem(TakeMeThereEntry entry) {
        if (entry == null) {
            return null;
        }
        TakeMeThereItem item = new TakeMeThereItem(entry.getKey(), entry.getTitle(), entry.getLocation(), entry.getPosition());
        item.setBitmap(entry.getIcon());
        item.setInitials(entry.getIconUri());
        item.setId(entry.getId());
        return item;
    }

    private static TakeMeThereEntry toEntry(TakeMeThereItem item, int position) {
        // Because saveIcon checks the title first, an item with an icon key is stored with that
        // key as its only label.
        TakeMeThereEntry entry = new TakeMeThereEntry(item.getName(), item.getIconKey(), item.getLocation(), position);
        entry.setIcon(item.getBitmap());
        entry.setIconUri(item.getInitials());
        entry.setId(item.getId());
        return entry;
    }

}
