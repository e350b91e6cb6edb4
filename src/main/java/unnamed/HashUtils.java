package unnamed;

import java.util.Objects;

/**
 * Utility class for hashes.
 */
public final class HashUtils {

    /**
     * The varargs array is passed straight through, so the result matches Objects.hash on the same
     * values, in the same order.
     */
    public static int hash(final Object... values) {
        return Objects.hash(values);
    }
}
