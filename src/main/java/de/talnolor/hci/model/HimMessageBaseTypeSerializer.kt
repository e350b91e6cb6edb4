/*
 * Supplies a serializer for HCIHimMessageBaseType from the library's internal enum-serializer
 * factory, which the file-level suppression makes callable here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * As a () -> KSerializer function object, it can be passed where a serializer factory is expected,
 * and each call builds a new serializer.
 */
object HimMessageBaseTypeSerializer : () -> KSerializer<de.talnolor.hci.model.HCIHimMessageBaseType> {
    /**
     * The serial name is the enum's qualified name, and the names array pairs with values() by
     * position.
     */
    override operator fun invoke(): KSerializer<de.talnolor.hci.model.HCIHimMessageBaseType> = createAnnotatedEnumSerializer(
        de.talnolor.hci.model.HCIHimMessageBaseType::class.qualifiedName!!,
        de.talnolor.hci.model.HCIHimMessageBaseType.values(),
        arrayOf(
            de.talnolor.hci.model.HCIHimMessageBaseType.GLOBAL.name,
            de.talnolor.hci.model.HCIHimMessageBaseType.INFRASTRUCTURE.name,
            de.talnolor.hci.model.HCIHimMessageBaseType.UNDEF.name
        ),
        arrayOf(null, null, null),
        null
    )
}
