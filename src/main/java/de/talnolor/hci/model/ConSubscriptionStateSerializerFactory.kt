/*
 * Builds a kotlinx enum serializer for ConSubscriptionState through internal API, which is why the
 * visibility errors are suppressed. The serial names F, N, P and U pair with values() by position,
 * so reordering the constants changes the letter each one gets.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object ConSubscriptionStateSerializerFactory : () -> KSerializer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIConSubscriptionState", ConSubscriptionState.values(), arrayOf(
        "F",
        "N",
        "P",
        "U"
    ), arrayOf(
        null,
        null,
        null,
        null
    ), null) as KSerializer<Any>
}
