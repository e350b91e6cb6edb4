@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Creates the enum serializer that maps each traveller profile type to its one-letter serial name
object TariffTravellerProfileTypeSerializer : () -> KSerializer<TariffTravellerProfileType> {
    /**
     * Serial names pair with values() by position, so reordering or adding enum entries changes
     * the mapping; both arrays must keep one slot per entry.
     */
    override fun invoke(): KSerializer<TariffTravellerProfileType> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCITariffTravellerProfileType",
            TariffTravellerProfileType.values(),
            arrayOf("B", "E", "K", "R", "S", "Y"),
            arrayOfNulls(6),
            null
        )
}
