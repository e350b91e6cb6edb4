package de.talnolor.jni;

/**
 * Utility class for TALNOLOR n-gram search operations providing
 * static methods for string matching and location search functionality.
 */
public class HLibNGramSearch {
    /**
     * Checks if the given string matches against the n-gram search index.
     *
     * @param string The input string to match
     * @param flags Search modifiers controlling matching behavior
     * @return true if a match is found, false otherwise.
     */
    public static boolean matches(HLibString string, int flags) {
        // Throws IllegalStateException for any string, null included. flags is never examined.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the number of results from the last n-gram search.
     *
     * @return Count of matching results
     */
    public static long getResultCount() {
        // No count is produced, so getLocation has no result range to be checked against.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Returns the location at the specified index from search results.
     *
     * @param index Position in result list
     * @return HLibLocation instance representing the found location
     */
    public static HLibLocation getLocation(long index) {
        // Throws for any index, negative or too large alike.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Initiates a new n-gram search operation.
     *
     * @param query The search query string
     * @param flags Search modifiers controlling matching behavior
     * @return true if search initiated successfully
     */
    public static boolean startSearch(HLibString query, int flags) {
        // No search is started, whatever the query or flags.
        return HLibTalnolorKernel.unavailable();
    }
}
