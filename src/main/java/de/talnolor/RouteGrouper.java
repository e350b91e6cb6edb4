/*
 * Turns a list of stop-board entries into list rows. An entry joins an existing JourneyEntry group
 * when its product name, destination, origin and stop name match that group's first entry. Groups
 * are then bucketed by which product-class bit masks they hit, and each bucket is sorted and
 * flattened into ListItem rows. buildRows also splits entries by stop name and orders the stops by
 * distance from the request's start location, giving each stop a header row. Ordering inside a
 * bucket uses JourneyEntry.compareWith: an optional time comparison, then product class, a
 * natural-order comparison of product names, direction text and finally name length.
 */
package de.talnolor;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.Journey2;
import de.talnolor.data.StopList;
import de.talnolor.data.StopEntry;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RouteGrouper {

    /**
     * A row is one of two kinds. A header is built from an int rank and has no entry. A group row
     * is built from a JourneyEntry and gets rank Integer.MIN_VALUE. buildRows also makes stop-name
     * headers that carry an entry and rank Integer.MAX_VALUE.
     */
    public static class ListItem {
        public int rank;
        public JourneyEntry entry;

        public ListItem(int i) {
            this.rank = i;
        }

        public ListItem(JourneyEntry it) {
            this.rank = Integer.MIN_VALUE;
            this.entry = it;
        }
    }

    /**
     * The setters return this so calls can be chained. Each JourneyEntry copies both flags into
     * its own comparator when it is built, so changing an options object later does not affect
     * existing groups.
     */
    public static class SortOptions {
        public boolean departure;
        public boolean useRealtime;

        public boolean getDeparture() {
            return this.departure;
        }

        public boolean getUseRealtime() {
            return this.useRealtime;
        }

        public SortOptions setDeparture(boolean departure) {
            this.departure = departure;
            return this;
        }

        public SortOptions setUseRealtime(boolean useRealtime) {
            this.useRealtime = useRealtime;
            return this;
        }
    }

    public static class JourneyEntry implements Comparable<JourneyEntry> {
        /**
         * Stays null when the group was built without options; compareWith then skips the time
         * comparison.
         */
        public GeneralStationTableUtils.EntryAggregationTimeComparator comparator;
        /**
         * Holds every entry merged into this group. The constructor adds the first entry, so the
         * list is never empty, and first() is the representative used for matching and ordering.
         */
        public final List<StopEntry> entries;

        public JourneyEntry(StopEntry entry, SortOptions options) {
            if (options != null) {
                GeneralStationTableUtils.EntryAggregationTimeComparator comparator = new GeneralStationTableUtils.EntryAggregationTimeComparator();
                this.comparator = comparator;
                comparator.setDeparture(options.getDeparture());
                this.comparator.setUseRealtime(options.getUseRealtime());
            }
            LinkedList entries = new LinkedList();
            this.entries = entries;
            entries.add(entry);
        }

        /**
         * Null-tolerant equality: two nulls are equal, while null and non-null are not.
         */
        public final boolean sameString(String first, String second) {
            return (first == null && second == null) || (first != null && first.equals(second));
        }

        @Override
        public int compareTo(JourneyEntry comparable) {
            return compareWith(comparable, true);
        }

        /**
         * compareDeparture chooses destination (true) or origin (false) as the direction text for
         * the tie-break. compareTo always passes true.
         */
        public int compareWith(JourneyEntry other, boolean compareDeparture) {
            GeneralStationTableUtils.EntryAggregationTimeComparator comparator = this.comparator;
            if (comparator != null) {
                int timeDiff = comparator.compare(this, other);
                if (timeDiff != 0) {
                    return timeDiff;
                }
            }
            // A lower product class sorts first; for example, classes 2 and 8 give -6.
            int cat = first().getJourney().getProduct().getProductClass() - other.first().getJourney().getProduct().getProductClass();
            if (cat != 0) {
                return cat;
            }
            String tname = first().getJourney().getProduct().getName();
            String dirName = other.first().getJourney().getProduct().getName();
            int tlen = tname.length();
            int dirlen = dirName.length();
            int pos1 = 0;
            int pos2 = 0;
            // natural order: numeric chunks by length and digits, other chunks by locale
            while (pos1 < tlen && pos2 < dirlen) {
                String chunk1 = TalnolorTextUtils.getChunk(tname, tlen, pos1);
                pos1 += chunk1.length();
                String chunk2 = TalnolorTextUtils.getChunk(dirName, dirlen, pos2);
                pos2 += chunk2.length();
                // Two chunks are compared as numbers only when both start with a digit. Given
                // chunks "9" and "10", the length difference 1 - 2 = -1 decides. Equal-length
                // chunks such as "12" and "15" fall to the digit loop, which gives '2' - '5' = -3.
                boolean numeric = TalnolorTextUtils.isDigit(chunk1.charAt(0)) && TalnolorTextUtils.isDigit(chunk2.charAt(0));
                int result = numeric ? chunk1.length() - chunk2.length() : TalnolorTextUtils.compareLocaleStrings(chunk1, chunk2);
                if (numeric && result == 0) {
                    int n = chunk1.length();
                    for (int ii = 0; ii < n; ii++) {
                        result = chunk1.charAt(ii) - chunk2.charAt(ii);
                        if (result != 0) {
                            break;
                        }
                    }
                }
                if (result != 0) {
                    return result;
                }
            }
            // This point is reached when every chunk pair tied up to the end of the shorter name.
            Journey2 journey1 = first().getJourney();
            String dirString = compareDeparture ? journey1.getDestination() : journey1.getOrigin();
            Journey2 journey2 = other.first().getJourney();
            int result2 = TalnolorTextUtils.compareLocaleStrings(dirString, compareDeparture ? journey2.getDestination() : journey2.getOrigin());
            if (result2 != 0) {
                return result2;
            }
            // The last tie-break puts the shorter name first; for example, name lengths 2 and 3
            // give -1.
            return tlen - dirlen;
        }

        public StopEntry first() {
            return this.entries.get(0);
        }

        public final boolean sameEntry(StopEntry a, StopEntry b) {
            return sameString(a.getJourney().getProduct().getName(), b.getJourney().getProduct().getName()) && sameString(a.getJourney().getDestination(), b.getJourney().getDestination()) && sameString(a.getJourney().getOrigin(), b.getJourney().getOrigin()) && sameString(a.getStop().getLocation().getName(), b.getStop().getLocation().getName());
        }

        /**
         * Appends the entry only when it matches the group's first entry on product name,
         * destination, origin and stop name, so a group never mixes stops.
         */
        public boolean tryAdd(StopEntry entry) {
            if (!sameEntry(first(), entry)) {
                return false;
            }
            this.entries.add(entry);
            return true;
        }
    }

    /**
     * A linear scan: the entry joins the first group that accepts it, otherwise a new group is
     * appended, so groups stay in order of first appearance.
     */
    public static void addToGroup(List<JourneyEntry> list, StopEntry entry, SortOptions options) {
        boolean b = false;
        int k = 0;
        while (true) {
            if (k >= list.size()) {
                break;
            } else if (list.get(k).tryAdd(entry)) {
                b = true;
                break;
            } else {
                k++;
            }
        }
        if (!b) {
            list.add(new JourneyEntry(entry, options));
        }
    }

    /**
     * The bucket list is created on first use, and the first entry for a rank always starts a new
     * group.
     */
    public static void addToMapGroup(AbstractMap<Integer, List<JourneyEntry>> map, Integer rank, StopEntry entry, SortOptions options) {
        if (map.get(rank) == null) {
            map.put(rank, new LinkedList<>());
            map.get(rank).add(new JourneyEntry(entry, options));
            return;
        }
        addToGroup(map.get(rank), entry, options);
    }

    /**
     * Buckets are walked in the map's iteration order, which is ascending rank for the TreeMap
     * from groupByMask. Each bucket yields a header carrying its rank, then one row per group. The
     * sort works in place and reorders the lists inside the map.
     */
    public static ArrayList<ListItem> flatten(AbstractMap<Integer, List<JourneyEntry>> map, final boolean compareDeparture) {
        ArrayList<ListItem> items = new ArrayList<>();
        Iterator<Map.Entry<Integer, List<JourneyEntry>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, List<JourneyEntry>> me = it.next();
            items.add(new ListItem(me.getKey().intValue()));
            List<JourneyEntry> routes = me.getValue();
            Collections.sort(routes, (e1, e2) -> compareForFlatten(compareDeparture, e1, e2));
            for (JourneyEntry entry : routes) {
                items.add(new ListItem(entry));
            }
        }
        return items;
    }

    /**
     * An entry goes into every bucket whose mask shares a bit with its product class, so it can
     * appear under several ranks. With masks {1, 6}, class 2 lands only in bucket 1, while class 3
     * lands in buckets 0 and 1. Entries that match no mask go to Integer.MAX_VALUE, which the
     * TreeMap keeps last.
     */
    public static AbstractMap<Integer, List<JourneyEntry>> groupByMask(int[] masks, List<StopEntry> entries, SortOptions options) {
        TreeMap<Integer, List<JourneyEntry>> map = new TreeMap<>();
        for (StopEntry e : entries) {
            boolean v = false;
            int i = 0;
            while (i < masks.length) {
                if ((masks[i] & e.getJourney().getProduct().getProductClass()) != 0) {
                    v = true;
                    addToMapGroup(map, Integer.valueOf(i), e, options);
                }
                i++;
            }
            if (!v) {
                addToMapGroup(map, Integer.MAX_VALUE, e, options);
            }
        }
        return map;
    }

    /**
     * With a null sl every distance is -1. The stable sort in sortByValue then keeps the stops in
     * order of first appearance, because distances2 is a LinkedHashMap.
     */
    public static ArrayList<ListItem> buildRows(int[] masks, List<StopEntry> entries, SortOptions options, boolean sideBar, StopList sl) {
        Map<String, AbstractMap<Integer, List<JourneyEntry>>> others = new HashMap<>();
        Map<String, List<StopEntry>> entriesMap = new HashMap<>();
        Map<String, Integer> distances2 = new LinkedHashMap<>();
        Location here = sl != null ? sl.getStationTableRequest().getStartLocation() : null;
        for (StopEntry e : entries) {
            String name = e.getStop().getLocation().getName();
            int distance = here != null ? GeoUtils.distance(e.getStop().getLocation().requireGeoPoint(), here.requireGeoPoint()) : -1;
            if (entriesMap.containsKey(name)) {
                entriesMap.get(name).add(e);
            } else {
                List<StopEntry> l = new ArrayList<>();
                l.add(e);
                entriesMap.put(name, l);
            }
            // Only the first entry seen for a stop name sets that stop's distance; later entries
            // with the same name do not change it.
            if (!distances2.containsKey(name)) {
                distances2.put(name, Integer.valueOf(distance));
            }
        }
        // Stops are ordered by ascending distance from the start location, so the nearest stop
        // comes first.
        Map<String, Integer> distances3 = sortByValue(distances2);
        for (Map.Entry<String, List<StopEntry>> kvp : entriesMap.entrySet()) {
            others.put(kvp.getKey(), groupByMask(masks, kvp.getValue(), options));
        }
        ArrayList<ListItem> items = new ArrayList<>();
        for (Map.Entry<String, Integer> kvp2 : distances3.entrySet()) {
            // The stop header reuses the stop's first entry without options, so it has no time
            // comparator. Its rank is set to Integer.MAX_VALUE, which isPinnedHeader checks for.
            ListItem itemName = new ListItem(new JourneyEntry(entriesMap.get(kvp2.getKey()).get(0), null));
            itemName.rank = Integer.MAX_VALUE;
            items.add(itemName);
            AbstractMap<Integer, List<JourneyEntry>> namedEntry = others.get(kvp2.getKey());
            // Unlike flatten, no per-bucket header rows are made; the groups of all buckets follow
            // the stop header, in ascending rank. An entry that matched several masks therefore
            // shows up in more than one group.
            for (Map.Entry<Integer, List<JourneyEntry>> kvp3 : namedEntry.entrySet()) {
                // The sideBar flag is passed as compareDeparture, so it picks destination (true)
                // or origin (false) as the direction tie-break.
                Collections.sort(kvp3.getValue(), (e1, e2) -> compareForRows(sideBar, e1, e2));
                for (JourneyEntry entry : kvp3.getValue()) {
                    items.add(new ListItem(entry));
                }
            }
        }
        return items;
    }

    /**
     * Both this method and isVisibleEntry go through isTypeAllowed, which reads sl's request, so
     * they need a non-null StopList.
     */
    public static boolean isPinnedHeader(ListItem it2, StopList sl) {
        return it2.rank == Integer.MAX_VALUE && isTypeAllowed(sl);
    }

    public static boolean isTypeAllowed(StopList sl) {
        return MainConfig.getInstance().isStationGroupingEnabled() && 1 != sl.getStationTableRequest().getStartLocation().getType();
    }

    /**
     * True only for header rows (any rank except Integer.MIN_VALUE) and only when isTypeAllowed is
     * false.
     */
    public static boolean isVisibleEntry(ListItem it2, StopList sl) {
        return it2.rank != Integer.MIN_VALUE && !isTypeAllowed(sl);
    }

    public static int compareForFlatten(boolean dep, JourneyEntry e1, JourneyEntry e2) {
        return e1.compareWith(e2, dep);
    }

    public static int compareForRows(boolean departure, JourneyEntry e1, JourneyEntry e2) {
        return e1.compareWith(e2, departure);
    }

    /**
     * Compares the two values by their natural order, so they must be mutually Comparable.
     */
    public static int compareByValue(Map.Entry o1, Map.Entry o2) {
        Comparable c = (Comparable) o1.getValue();
        return c.compareTo(o2.getValue());
    }

    /**
     * Returns a new LinkedHashMap that iterates in ascending value order and leaves the input map
     * unchanged. Equal values keep their input order because Collections.sort is stable.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        Map<K, V> result;
        List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, (o1, o2) -> compareByValue(o1, o2));
        result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
