package de.talnolor.info.trm;

/**
 * Resource container class for application strings.
 * Provides access to application strings via generated resource identifiers.
 */
public final class R {
    /**
     * Nested class containing string resource identifiers.
     */
    public static final class string {
        /**
         * Identifier for the localized unit string used in the loyalty banner.
         * This corresponds to the "haf_trm_loyalty_banner_unit" resource key.
         */
        public static int haf_trm_loyalty_banner_unit = 0x7f130780;
    }
}
