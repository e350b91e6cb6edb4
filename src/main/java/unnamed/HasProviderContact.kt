package unnamed

import de.talnolor.booking.service.ProviderContact

/**
 * Booking properties that carry the mobility provider's contact information.
 */
interface HasProviderContact {
    val contact: ProviderContact?
}
