package de.talnolor.utils;

import java.util.Comparator;
import java.util.List;

/**
 * Orders strings as they stand in a given list (a group's configured request ids, say). Strings
 * not in the list come after all listed ones, in their natural order.
 */
public class SpecificOrderingComparator implements Comparator<String> {

    private final List<String> ordering;

    public SpecificOrderingComparator(List<String> ordering) {
        this.ordering = ordering;
    }

    @Override
    public int compare(String a, String b) {
        int indexA = ordering.indexOf(a);
        int indexB = ordering.indexOf(b);
        if (indexA < 0 && indexB < 0) {
            return a.compareTo(b);
        }
        if (indexA < 0) {
            return 1;
        }
        if (indexB < 0) {
            return -1;
        }
        return Integer.compare(indexA, indexB);
    }
}
