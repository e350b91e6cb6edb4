// The enum serializer factory is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

/** Creates the serializer of [HCIIconSize] with the serial names of its entries. */
object IconSizeSerializerProvider : () -> KSerializer<Any> {
    /**
     * Names match HCIIconSize.values() by position, so "D" names the first declared entry.
     * Reordering or adding entries needs this array changed too.
     */
    override fun invoke() = kotlinx.serialization.internal.createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIIconSize",
        HCIIconSize.values(),
        arrayOf<String?>(
            "D",
            "H",
            "L",
            "N",
            "S"
        ),
        arrayOf<Array<Annotation>?>(null, null, null, null, null),
        null
    ) as KSerializer<Any>
}
