/*
 * Groups station table entries into aggregations whose members share line name, destination,
 * origin and stop name. buildGroups buckets aggregations by the index of each product mask an
 * entry's product class overlaps, and buildEntrySequence flattens those buckets into display rows.
 * buildStationGroups first splits entries by stop name, orders stops with ValueComparator on their
 * distance values, and emits a location header per stop. Rows are Entry objects: groupID
 * Integer.MIN_VALUE marks an aggregation row; any other value marks a header. The
 * isProductGroupHeader and isLocationGroupHeader checks tell the two header kinds apart.
 */
package de.talnolor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.StringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StationTableEntryAggregator {
    public final static int FALLBACK_PRODUCT_MASK = 0x7FFFFFFF;
    private StationTableEntryAggregator() {}

    /**
     * Each row joins the first aggregation whose representative matches it, or else starts a new
     * one. Aggregations keep the order in which their first rows appear, and they get no time
     * comparator because params is null.
     */
    public static List<EntryAggregation> aggregateWithoutGroups(StationTable table) {
        List<EntryAggregation> groups = new ArrayList<>();

        for (int i = 0; i < table.size(); i++) {
            addToGroups(groups, table.get(i), null);
        }

        return groups;
    }

    /**
     * Keys are indices into productGroups, and the TreeMap iterates them in ascending order.
     * Integer.MAX_VALUE collects entries that match no mask, so that bucket always comes last. An
     * entry overlapping several masks lands in each of them: with masks {0b011, 0b100}, class
     * 0b110 goes to buckets 0 and 1, while class 0b1000 goes to MAX_VALUE.
     */
    public static AbstractMap<Integer, List<EntryAggregation>> buildGroups(int[] productGroups, List<StationTableEntry> entries, @Nullable ChronologicalCompareParams params) {
        TreeMap<Integer, List<EntryAggregation>> productGroupedEntries = new TreeMap<>();
        for (StationTableEntry entry : entries) {
            boolean added = false;

            for (int i = 0; i < productGroups.length; i++) {
                if ((productGroups[i] & entry.getProductClass()) == 0)
                    continue;

                addToGroupMap(productGroupedEntries, i, entry, params);

                added = true;
            }

            if (!added) {
                addToGroupMap(productGroupedEntries, Integer.MAX_VALUE, entry, params);
            }
        }
        return productGroupedEntries;
    }

    private static void addToGroupMap(AbstractMap<Integer, List<EntryAggregation>> productGroupedEntries, Integer groupId, StationTableEntry entry, @Nullable ChronologicalCompareParams params) {
        // The first entry of a bucket becomes its own aggregation directly. Later entries go
        // through addToGroups so they can merge into an existing aggregation.
        if (productGroupedEntries.get(groupId) == null) {
            productGroupedEntries.put(groupId, new LinkedList<>());
            productGroupedEntries.get(groupId).add(new EntryAggregation(entry, params));
        }
        else {
            List<EntryAggregation> groups = productGroupedEntries.get(groupId);

            addToGroups(groups, entry, params);
        }
    }

    /**
     * This is a linear scan that stops at the first aggregation accepting the entry; only if none
     * accepts does it append a new aggregation.
     */
    private static void addToGroups(List<EntryAggregation> groups, StationTableEntry entry, @Nullable ChronologicalCompareParams params) {
        boolean added = false;

        for (int j = 0; j < groups.size(); j++) {
            added = groups.get(j).addToGroup(entry);

            if (added) {
                break;
            }
        }

        if (!added) {
            groups.add(new EntryAggregation(entry, params));
        }
    }

    /**
     * For each bucket in map order, a header row carrying the bucket key is emitted, followed by
     * one row per aggregation. Sorting happens in place, so the lists inside the passed map are
     * reordered. An empty map yields an empty list.
     */
    public static ArrayList<Entry> buildEntrySequence(AbstractMap<Integer, List<EntryAggregation>> productGroupedEntries, boolean sortByDestination) {
        ArrayList<Entry> entrySequence = new ArrayList<>();

        for (Map.Entry<Integer, List<EntryAggregation>> typeEntries : productGroupedEntries.entrySet()) {
            entrySequence.add(new Entry(typeEntries.getKey()));
            List<EntryAggregation> groups = typeEntries.getValue();

            Collections.sort(groups, new EntryOrderComparator(sortByDestination));

            for (EntryAggregation group : groups) {
                entrySequence.add(new Entry(group));
            }
        }

        return entrySequence;
    }

    public static ArrayList<Entry> buildStationGroups(int[] productGroups, List<StationTableEntry> entries, @Nullable ChronologicalCompareParams params, boolean sortByDestination, StationTable stationTable) {
        final Map<String, AbstractMap<Integer, List<EntryAggregation>>> groupMap = new HashMap<>();
        Map<String, List<StationTableEntry>> locationGroups = new HashMap<>();
        Map<String, Integer> stationDistances = new LinkedHashMap<>();
        final Location start;

        if (stationTable != null) {
            start = stationTable.getRequestParams().getStart();
        } else {
            start = null;
        }

        for (StationTableEntry entry : entries) {
            String key = entry.getStop().getLocation().getName();
            // A distance of -1 is recorded for every stop when no station table is given.
            int distance = -1;

            if (start != null) {
                distance = GeoUtils.distance(entry.getStop().getLocation().getPoint(), start.getPoint());
            }

            if (locationGroups.containsKey(key)) {
                List<StationTableEntry> list = locationGroups.get(key);
                list.add(entry);
            }
            else {
                List<StationTableEntry> list = new ArrayList<>();
                list.add(entry);
                locationGroups.put(key, list);
            }

            // Only the distance of the first entry seen for a stop name is kept; later entries at
            // that name do not change it.
            if (!stationDistances.containsKey(key)) {
                stationDistances.put(key, distance);
            }
        }

        // Sorting here fixes the order in which stops appear in the output; locationGroups itself
        // is a HashMap with no defined order.
        stationDistances = sortByValue(stationDistances);

        for (Map.Entry<String, List<StationTableEntry>> typeEntries : locationGroups.entrySet()) {
            groupMap.put(typeEntries.getKey(), buildGroups(productGroups, typeEntries.getValue(), params));
        }

        ArrayList<Entry> entrySequence = new ArrayList<>();

        for (Map.Entry<String, Integer> station : stationDistances.entrySet()) {
            // The location header wraps the stop's first entry in a fresh aggregation without
            // params. Its groupID of MAX_VALUE is what isLocationGroupHeader checks.
            Entry headerEntry = new Entry(new EntryAggregation(locationGroups.get(station.getKey()).get(0), null));
            headerEntry.groupID = Integer.MAX_VALUE;
            entrySequence.add(headerEntry);


            // Unlike buildEntrySequence, no product group header rows are emitted here.
            // Aggregations of each product bucket follow the location header directly.
            for (Map.Entry<Integer, List<EntryAggregation>> typeEntries : groupMap.get(station.getKey()).entrySet()) {
                List<EntryAggregation> stationGroups = typeEntries.getValue();
                Collections.sort(stationGroups, new StationGroupOrderComparator(sortByDestination));

                for (EntryAggregation group : stationGroups) {
                    entrySequence.add(new Entry(group));
                }
            }
        }

        return entrySequence;
    }

    /**
     * Entries are copied into a list, sorted with ValueComparator, and reinserted into a
     * LinkedHashMap so iteration follows the sorted order.
     */
    private static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K,V>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new ValueComparator());

        Map<K,V> result = new LinkedHashMap<>();
        for (Map.Entry<K,V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static boolean isProductGroupHeader(@NonNull Entry entry, @NonNull StationTable requestedStationTable) {
        // A row counts as a product header when it is not an aggregation row and the table is not
        // multi-group. In multi-group mode the MAX_VALUE rows are location headers instead.
        return entry.groupID != Integer.MIN_VALUE && !isMultiGroup(requestedStationTable);
    }

    public static boolean isMultiGroup(@NonNull StationTable requestedStationTable) {
        // Both conditions must hold: the config switch is on and the start location's type is not
        // 1.
        return MainConfig.getInstance().isMultiStationTableEnabled() && 1 != requestedStationTable.getRequestParams().getStart().getType();
    }

    public static boolean isLocationGroupHeader(@NonNull Entry entry, @NonNull StationTable requestedStationTable) {
        return entry.groupID == Integer.MAX_VALUE && isMultiGroup(requestedStationTable);
    }

    /**
     * The setters return this so they can be chained. Both flags default to false.
     */
    public static class ChronologicalCompareParams {
        private boolean sortByDeparture;
        private boolean sortByRealTime;

        public ChronologicalCompareParams setSortByDeparture(boolean sortByDeparture) {
            this.sortByDeparture = sortByDeparture;
            return this;
        }

        public ChronologicalCompareParams setSortByRealTime(boolean sortByRealTime) {
            this.sortByRealTime = sortByRealTime;
            return this;
        }

        public boolean isSortByDeparture() {
            return sortByDeparture;
        }

        public boolean isSortByRealTime() {
            return sortByRealTime;
        }
    }

    /**
     * The group list is never empty, because the constructor adds the first entry. That first
     * entry serves as the representative for matching and ordering.
     */
    public static class EntryAggregation implements Comparable<EntryAggregation> {

        private GeneralStationTableUtils.EntryAggregationTimeComparator timeComparator;
        public final List<StationTableEntry> group;
        public EntryAggregation(StationTableEntry entry, @Nullable ChronologicalCompareParams params) {
            if (params != null) {
                timeComparator = new GeneralStationTableUtils.EntryAggregationTimeComparator();
                timeComparator.setDeparture(params.isSortByDeparture());
                timeComparator.setUseRealtime(params.isSortByRealTime());
            }
            group = new LinkedList<>();
            group.add(entry);
        }

        public StationTableEntry getRepresentative() {
            return group.get(0);
        }

        public boolean addToGroup(StationTableEntry entry) {
            // A new entry is compared only against the representative, not against every member.
            if (!isSameGroup(getRepresentative(), entry))
                return false;

            group.add(entry);
            return true;
        }

        private boolean isSameGroup(StationTableEntry a, StationTableEntry b) {
            return equalsNullable(a.getName(), b.getName())
                    && equalsNullable(a.getDestination(), b.getDestination())
                    && equalsNullable(a.getOrigin(), b.getOrigin())
                    && equalsNullable(a.getStop().getLocation().getName(), b.getStop().getLocation().getName());
        }

        /**
         * Two nulls count as equal; exactly one null counts as unequal.
         */
        private boolean equalsNullable(String a, String b) {
            return (a == null && b == null) || (a != null && b != null && a.equals(b));
        }

        @Override
        public int compareTo(@NonNull EntryAggregation right) {
            // Every call logs a warning and then orders by destination.
            Log.w("EntryAggregation", "Compared EntryAggregations without regards to departure/arrival! Consider using compareTo(EntryAggregation, boolean)!");
            return compareTo(right, true);
        }

        /**
         * Sort keys are applied in this order: time (only when params were given), product class,
         * name chunks, destination or origin, and name length.
         */
        public int compareTo(@NonNull EntryAggregation right, boolean sortByDestination) {
            if (timeComparator != null) {
                int chroCompare = timeComparator.compare(this,right);
                if (chroCompare != 0) {
                    return chroCompare;
                }
            }

            // The sign of the difference gives the order; for example, classes 4 and 16 give -12,
            // so the left aggregation sorts first.
            final int q = getRepresentative().getProductClass() - right.getRepresentative().getProductClass();
            if (q != 0) {
                return q;
            }

            final String nameLeft = (getRepresentative().getName());
            final String nameRight = (right.getRepresentative().getName());
            // Both representative names must be non-null; a null name throws NullPointerException
            // here.
            final int lengthLeft = nameLeft.length();
            final int lengthRight = nameRight.length();

            // compare the names chunk by chunk; numeric chunks are compared by length, then digit by digit
            int j = 0;
            int k = 0;
            while ((j < lengthLeft) && (k < lengthRight)) {
                String nL = StringUtils.getChunk(nameLeft, lengthLeft, j);
                j += nL.length();
                String nR = StringUtils.getChunk(nameRight, lengthRight, k);
                k += nR.length();

                int result;
                // Because numeric chunks are compared by length first, "9" sorts before "10"
                // (length difference -1). For equal lengths, "12" against "15" returns '2' - '5' =
                // -3 at the first differing digit.
                if (StringUtils.isDigit(nL.charAt(0)) && StringUtils.isDigit(nR.charAt(0))) {
                    int nLLength = nL.length();

                    result = nLLength - nR.length();

                    if (result == 0) {
                        for (int i = 0; i < nLLength; i++) {
                            result = nL.charAt(i) - nR.charAt(i);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                } else {
                    // Non-numeric chunks, and pairs where only one chunk starts with a digit, fall
                    // back to StringUtils.compareLocaleStrings.
                    result = StringUtils.compareLocaleStrings(nL, nR);
                }
                if (result != 0) {
                    return result;
                }
            }

            int result = StringUtils.compareLocaleStrings(sortByDestination ? getRepresentative().getDestination() : getRepresentative().getOrigin(), sortByDestination ? right.getRepresentative().getDestination() : right.getRepresentative().getOrigin());
            if (result != 0) {
                return result;
            }

            // The loop stops when either name runs out. If the compared chunks matched, the
            // shorter name sorts first.
            return lengthLeft - lengthRight;
        }
    }

    /**
     * Each instance is one row of a flattened sequence. It either wraps an aggregation or, through
     * the int constructor, is a header whose entry is null.
     */
    public static class Entry {
        public EntryAggregation entry;
        /**
         * MIN_VALUE marks an aggregation row; header constructors and buildStationGroups overwrite
         * it.
         */
        public int groupID = Integer.MIN_VALUE;

        public Entry(EntryAggregation entry) {
            this.entry = entry;
        }

        public Entry(int productType) {
            this.groupID = productType;
        }
    }
}
