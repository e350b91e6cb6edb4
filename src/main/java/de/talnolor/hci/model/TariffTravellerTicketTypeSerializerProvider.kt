// The enum serializer factory is published only for generated code
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Object containing auto-generated serializer for HCITariffTravellerTicketType enum
internal object TariffTravellerTicketTypeSerializerProvider : () -> KSerializer<TariffTravellerTicketType> {

    // Returns serializer for TariffTravellerTicketType enum
    override fun invoke(): KSerializer<TariffTravellerTicketType> {
        // Names and annotation arrays match values() by position, so reordering or adding enum
        // constants needs the same change here, or constants get the wrong serial names.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCITariffTravellerTicketType", TariffTravellerTicketType.values(),
            arrayOf("DAILY", "SHORT", "SINGLE"), arrayOf(null, null, null), null
        )
    }
}
