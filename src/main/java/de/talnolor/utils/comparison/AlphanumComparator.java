/*
 * Orders strings by cutting each into alternating runs of digits and non-digits and comparing the
 * runs pair by pair; the first pair that differs decides. Digit runs go to compareNumbers, which
 * compares them as text by length and then by character, so runs of any length work without
 * parsing or overflow.
 */
package de.talnolor.utils.comparison;

import java.util.Comparator;

/**
 * Compares strings in natural order: runs of digits are compared by their numeric value,
 * everything else character by character (case-insensitive first, then case-sensitive).
 * "Gleis 2" comes before "Gleis 10". Null sorts first.
 */
public class AlphanumComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            // Both null compare equal, and a null sorts before any string.
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        int i1 = 0, i2 = 0;
        int len1 = s1.length(), len2 = s2.length();
        while (i1 < len1 && i2 < len2) {
            // Each run starts at the current index, which the loop keeps below the length, so a
            // run is never empty.
            String chunk1 = chunk(s1, i1);
            String chunk2 = chunk(s2, i2);
            i1 += chunk1.length();
            i2 += chunk2.length();
            int result;
            // A digit run against a letter run is compared as text, so "2" sorts before "a".
            if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0))) {
                result = compareNumbers(chunk1, chunk2);
            } else {
                result = chunk1.compareToIgnoreCase(chunk2);
                if (result == 0) {
                    // Case-sensitive tie-break, so "A" and "a" never compare equal and "A" comes
                    // first.
                    result = chunk1.compareTo(chunk2);
                }
            }
            if (result != 0) {
                return result;
            }
        }
        // One string ran out; the one with text left sorts after, e.g. "ab" before "ab1" (0
        // against 1 left).
        return Integer.compare(len1 - i1, len2 - i2);
    }

    private static String chunk(String s, int start) {
        boolean digits = Character.isDigit(s.charAt(start));
        int end = start + 1;
        while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
            end++;
        }
        return s.substring(start, end);
    }

    private static int compareNumbers(String n1, String n2) {
        String a = stripLeadingZeros(n1), b = stripLeadingZeros(n2);
        // A longer value is larger: "10" against "2" gives 2 - 1, so "2" comes first.
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        int result = a.compareTo(b);
        // Equal values: more leading zeros sort after, e.g. "7" before "007".
        return result != 0 ? result : n1.length() - n2.length();
    }

    private static String stripLeadingZeros(String n) {
        int i = 0;
        // Stops before the last digit, so "000" becomes "0", not empty.
        while (i < n.length() - 1 && n.charAt(i) == '0') {
            i++;
        }
        return n.substring(i);
    }
}
