/*
 * Builds a TariffData with empty lists, a TariffPrice of 10000 in EUR, and most other fields set
 * to null.
 */
package de.talnolor.data;

public final class DefaultConnectionFactory {
    /**
     * Creates a default {@link TariffData} instance.
     */
    public static final TariffData create() {
        return new TariffData(new java.util.ArrayList<>(), new TariffPrice(10000, null, "EUR", null, -1), null, null, null, null, null,
                new java.util.ArrayList<>(), new java.util.ArrayList<>(), null, null, null, null, true, false);
    }
}
