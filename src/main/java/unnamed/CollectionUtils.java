package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small conversions of collections.
 */
public final class CollectionUtils {

    /** Keys in their natural (alphabetical) order. */
    public static final Comparator<String> DEFAULT_ORDER = Comparator.naturalOrder();

    private CollectionUtils() {
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /** A copy of the map whose iteration follows the keys in the given order. */
    public static <V> Map<String, V> sortMap(Map<String, V> map, Comparator<String> order) {
        List<String> keys = new ArrayList<>(map.keySet());
        keys.sort(order);
        Map<String, V> sorted = new LinkedHashMap<>();
        for (String key : keys) {
            sorted.put(key, map.get(key));
        }
        return sorted;
    }
}
