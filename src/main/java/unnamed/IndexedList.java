package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This list provides a simple key based index.
 */
public class IndexedList implements Iterable<KeyedItem> {

    /**
     * items keeps insertion order. index maps each lower-cased key to all items with that key,
     * also in insertion order.
     */
    public final List<KeyedItem> items = new LinkedList<KeyedItem>();
    public final Map<String, List<KeyedItem>> index = new HashMap<String, List<KeyedItem>>();

    /**
     * Returns first item the given key maps to, or {@code null} if there is no such element.
     */
    public KeyedItem getFirst(String key) {
        if (key == null) {
            return null;
        }

        // Locale.US makes lookups case-insensitive and the same on every device locale.
        key = key.toLowerCase(Locale.US);
        List<KeyedItem> links = index.get(key);
        // "links" wird nur angelegt solange es einen Eintrag ungleich null existiert, siehe add()
        return links == null || links.isEmpty() ? null : links.get(0);
    }

    /**
     * Adds the given link to the list and maps its key the item in the index.
     */
    public void add(KeyedItem link) {
        if (link == null) {
            return;
        }

        // A null link is ignored, but its key must not be null.
        String key = link.getKey().toLowerCase(Locale.US);
        List<KeyedItem> links = index.get(key);

        if (links == null) {
            links = new LinkedList<KeyedItem>();
            index.put(key, links);
        }

        links.add(link);
        items.add(link);
    }

    @Override
    public Iterator<KeyedItem> iterator() {
        // The iterator is read-only, and remove throws UnsupportedOperationException.
        return Collections.unmodifiableList(items).iterator();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
