// The enum serializer builder is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the serializer that maps each selector constant to its serial name.
object HimMessageResultElementSelectorSerializerFactory : () -> KSerializer<*> {
    /**
     * Names pair with values() by position. Both arrays must have 3 entries, one per constant, so
     * adding a selector means updating both.
     */
    override fun invoke(): KSerializer<*> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIHimMessageResultElementSelector",
            HimMessageResultElementSelector.values(),
            arrayOf<String?>("ALL", "BASIC", "BASIC_WITH_MOD_TIMESTAMP"),
            arrayOfNulls<Array<Annotation>>(3),
            null)
}
