/*
 * Supplies a kotlinx.serialization serializer for the EcoPTLoad enum; the suppression allows
 * calling the library's internal enum serializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

internal object EcoPTLoadSerializerProvider : (() -> KSerializer<Any>) {
    /**
     * Serial names pair with values() by position, so reordering the constants changes their wire
     * names.
     */
    override operator fun invoke(): KSerializer<Any> = kotlinx.serialization.internal.createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIEcoPTLoad", EcoPTLoad.values(), arrayOf("avg", "full"), arrayOfNulls(2), null) as KSerializer<Any>
}
