package de.talnolor.utils.merger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Three way merge suitable for maps.
 * <p>
 * {@link #areContentsEqual(Object, Object)} will succeed if both maps are null, or if non-null maps contain the same keys and all pairwise values are equal.
 * If contents are merged and neither map is null, the result will be a map with the merged values for the keys of both maps; keys whose merged value is
 * null are left out.
 */
public class MapMerger<K, V> extends SimpleMerger<Map<K, V>> {

    public final Merger<V> valueMerger;

    public MapMerger(Merger<V> valueMerger) {this.valueMerger = valueMerger;}

    @Override public boolean areContentsEqual(Map<K, V> one, Map<K, V> other) {
        if (one == null) return other == null;
        if (other == null) return false;
        // Equal sizes plus every key of one being present in the other means both key sets are
        // equal.
        if (one.size() != other.size()) return false;
        for (K k : one.keySet()) {
            if (!other.containsKey(k)) return false;
            if (!valueMerger.areContentsEqual(one.get(k), other.get(k))) return false;
        }
        return true;
    }

    @Override
    public Map<K, V> merge(Map<K, V> ours, Map<K, V> theirs, Map<K, V> base, boolean mergeContents, ConflictResolutionStrategy strategy) {
        if (!mergeContents || ours == null || theirs == null) {
            // Without contents merging or with a missing map, fall back to the plain merge
            return super.merge(ours, theirs, base, false, strategy);
        }
        // Merge per key over the union of both key sets. A key missing on one side is merged with
        // null for that side.
        Map<K, V> res = new HashMap<>();
        Set<K> allKeys = new HashSet<>(ours.keySet());
        allKeys.addAll(theirs.keySet());

        for (K k : allKeys) {
            // A null base is treated as a base that lacks every key.
            V baseVal = base == null ? null : base.get(k);
            V merged = valueMerger.merge(ours.get(k), theirs.get(k), baseVal, true, strategy);
            // A null merge result drops the key, so keys deleted during the merge do not remain
            // with a null value.
            if (merged != null) res.put(k, merged);
        }
        return res;
    }
}
