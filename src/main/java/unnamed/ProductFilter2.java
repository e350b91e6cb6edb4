/*
 * Static checks against the active code. Two sources are used. isActiveValid and isActiveSpecial
 * read the ACTIVE_KVP preference and look it up in the two lists. matchesVersion, the region
 * checks and getRegionName compare against SettingsCache's cached value instead.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;

public final class ProductFilter2 {

    /**
     * contains scans this fixed-size list linearly, so the sort order helps only readability.
     * 6079, which the region checks use, is not in this list.
     */
    public static final Collection<Integer> validCodes =
            Arrays.asList(
                    // Please keep the list sorted by KVP ascending

                    38,
                    39,
                    40,
                    41,
                    42,
                    43,
                    44,
                    46,
                    47,
                    48,
                    49,
                    50,
                    51,
                    54,
                    55,
                    57,
                    58,
                    59,
                    60,
                    61,
                    155,
                    156,
                    6015,
                    6222,
                    6378
            );

    /**
     * 6503 appears only here, so isValidCode(6503) is false while isSpecialCode(6503) is true.
     */
    public static final Collection<Integer> specialCodes = Arrays.asList(
            // Please keep the list sorted by KVP ascending
            38,
            6503
    );

    public static boolean isValidCode(final int kvp) {
        return validCodes.contains(kvp);
    }

    public static boolean isTicketRegionA() {
        return matchesVersion(57L) ||
                matchesVersion(54L) ||
                matchesVersion(40L) ||
                matchesVersion(38L) ||
                matchesVersion(6378L) ||
                matchesVersion(6015L);
    }

    /**
     * Differs from region A by accepting 6079 and not 38.
     */
    public static boolean isTicketRegionB() {
        return matchesVersion(54L) ||
                matchesVersion(57L) ||
                matchesVersion(40L) ||
                matchesVersion(6378L) ||
                matchesVersion(6079L) ||
                matchesVersion(6015L);
    }

    public static boolean isCode44() {
        return matchesVersion(44L);
    }

    public static boolean isCode54() {
        return matchesVersion(54L);
    }

    public static boolean isSpecialCode(final int kvp) {
        return specialCodes.contains(kvp);
    }

    public static boolean isActiveValid() {
        return isValidCode(getActiveKvp());
    }

    public static boolean isActiveSpecial() {
        return isSpecialCode(getActiveKvp());
    }

    public static boolean matchesVersion(final long kvp) {
        return SettingsCache.getCachedValue() == kvp;
    }

    public static int getActiveKvp() {
        // An unset preference yields 0, which appears in neither list, so both active checks
        // return false.
        return AppPrefs.getPrefs().getInt("ACTIVE_KVP", 0);
    }

    /**
     * 6079 is checked first. Example: 57 gives "eezy.vrr", while 54 or any unlisted code falls
     * through to "eezy.nrw".
     */
    public static String getRegionName() {
        if (matchesVersion(6079L))
            return "eezy.westfalen";
        else if (matchesVersion(57L) ||
                matchesVersion(6015L) ||
                matchesVersion(50L) ||
                matchesVersion(40L)
        )
            return "eezy.vrr";
        return "eezy.nrw";
    }
}
