/*
 * Builds the kotlinx enum serializer for HciReservationState through the library's internal
 * factory, which is reachable because of the file-wide suppressions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the enum serializer of [HciReservationState] with its serial entry names.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
public object ReservationStateSerializer : () -> KSerializer<*> {
    /**
     * Serial names pair with values() by position, so the enum's declaration order must match
     * them.
     */
    override fun invoke(): KSerializer<*> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIReservationState",
            HciReservationState.values(),
            arrayOf("B", "F", "N", "S", "U"),
            arrayOf(null, null, null, null, null),
            null,
        )
}
