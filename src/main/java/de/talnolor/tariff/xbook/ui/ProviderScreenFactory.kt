package de.talnolor.tariff.xbook.ui

/**
 * A factory that provides [BookingScreen]s based on the passed provider names.
 */
object ProviderScreenFactory {

    /**
     * Method to select and return a provider specific [BookingScreen] based on the passed parameter [provider].
     *
     * @param provider the provider name for which a suitable [BookingScreen] should be created
     *
     * @return a [BookingScreen] for the provided [String] [provider] (provider name).
     */
    fun screenFor(provider: String): BookingScreen = when (provider) {
        "taxi_deutschland" -> TaxiBookingDetailsFragment()
        "tier" -> TierBookingDetailsFragment()
        "nextbike" -> NextbikeBookingDetailsFragment()
        else -> BookingDetailsFragment()
    }
}
