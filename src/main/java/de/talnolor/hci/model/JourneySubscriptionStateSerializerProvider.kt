// The enum serializer factory is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

/**
 * Invoking this function object builds the serializer for HCIJourneySubscriptionState, which
 * writes its entries by short serial names.
 */
object JourneySubscriptionStateSerializerProvider : () -> KSerializer<Any> {
    /**
     * Names pair with values() by index, so the entry order must match the name list; the result
     * is cast to KSerializer<Any>.
     */
    override fun invoke() = kotlinx.serialization.internal.createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIJourneySubscriptionState",
        HCIJourneySubscriptionState.values(),
        arrayOf<String?>(
            "F",
            "N",
            "U"
        ),
        arrayOf<Array<Annotation>?>(null, null, null),
        null
    ) as KSerializer<Any>
}
