package unnamed;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Makes a copy of a map whose keys are ordered by a comparator.
 */
public final class MapSorter {

    /** Orders keys alphabetically, ignoring case. */
    public static final Comparator<String> COMPARATOR = String.CASE_INSENSITIVE_ORDER;

    private MapSorter() {
    }

    public static <V> Map<String, V> sort(Map<String, V> map, Comparator<String> comparator) {
        Map<String, V> sorted = new TreeMap<>(comparator);
        if (map != null) {
            sorted.putAll(map);
        }
        return sorted;
    }
}
