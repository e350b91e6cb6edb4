package de.talnolor.utils;

/**
 * Helpers for primitive arrays.
 */
public class CollectionUtils {

    /**
     * Finds the index of the specified integer value in the given int array.
     *
     * @param a   The array in which to look for the value.
     * @param val The value to look for.
     * @return The index, if the value was found in the array, -1 otherwise.
     */
    public static int indexOf(int[] a, int val) {
        // Linear scan, so with duplicates the lowest index is returned.
        for (int i = 0; i < a.length; i++) {
            if (a[i] == val) {
                return i;
            }
        }
        return -1;
    }

}
