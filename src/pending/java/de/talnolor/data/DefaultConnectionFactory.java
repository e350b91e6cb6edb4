package de.talnolor.data;

public final class DefaultConnectionFactory {
    /**
     * Creates a default {@link TariffData} instance.
     */
    public static final TariffData create() {
        // Builds a new instance on every call.
        return new TariffData(null, new TariffPrice(10000, null, "EUR", null, 0, 26, null), null, null, null, null, null, null, null, null, null, null, null, false, false, 32765, null);
    }
}
