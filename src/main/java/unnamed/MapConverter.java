/*
 * Turns each map entry into a KeyValue2 pair in the map's key iteration order; an empty map gives
 * an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MapConverter {

    public static List<KeyValue2> toPairs(Map<String, String> map) {
        List<KeyValue2> pairs = new ArrayList<>();
        String[] keys = map.keySet().toArray(new String[]{});
        for(String key : keys) {
            pairs.add(new KeyValue2(key, map.get(key)));
        }
        return pairs;
    }
}
