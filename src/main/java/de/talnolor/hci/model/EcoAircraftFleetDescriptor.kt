// The enum serializer factory of kotlinx.serialization is internal to the library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies the serializer that encodes HCIEcoAircraftFleet constants as the strings avg and
 * modern.
 */
internal object EcoAircraftFleetDescriptor : () -> KSerializer<HCIEcoAircraftFleet> {
    /**
     * The i-th name labels the i-th entry of values(), so adding or reordering constants means
     * updating both arrays in matching length and order.
     */
    override fun invoke(): KSerializer<HCIEcoAircraftFleet> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIEcoAircraftFleet",
            HCIEcoAircraftFleet.values(),
            arrayOf("avg", "modern"),
            arrayOf<Array<Annotation>?>(null, null),
            null
        )
}
