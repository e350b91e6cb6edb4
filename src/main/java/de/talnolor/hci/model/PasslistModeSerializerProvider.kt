// The enum serializer factory is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

/**
 * Invoking this object returns the enum serializer for HCIPasslistMode, which encodes its entries
 * as "ALL", "IMP" and "OFF".
 */
object PasslistModeSerializerProvider : () -> KSerializer<Any> {
    /**
     * Each name matches the entry at the same index of values(), and the null annotation arrays
     * attach nothing to any entry.
     */
    override fun invoke() = kotlinx.serialization.internal.createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIPasslistMode",
        HCIPasslistMode.values(),
        arrayOf<String?>(
            "ALL",
            "IMP",
            "OFF"
        ),
        arrayOf<Array<Annotation>?>(null, null, null),
        null
    ) as KSerializer<Any>
}
