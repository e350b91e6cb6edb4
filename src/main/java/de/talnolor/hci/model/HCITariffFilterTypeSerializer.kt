/*
 * Supplies a kotlinx.serialization serializer for TariffFilterType, registered under the serial
 * name HCITariffFilterType, using the library's internal enum factory that the file-level
 * suppression unlocks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer with the entries' serial names
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
object HCITariffFilterTypeSerializer : kotlin.jvm.functions.Function0<kotlinx.serialization.KSerializer<Any>> {
    override fun invoke(): KSerializer<Any> {
        // The single name "META" goes to the first TariffFilterType entry by position.
        return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCITariffFilterType", TariffFilterType.values(), arrayOf<String?>("META"), arrayOf<Array<Annotation>?>(null), null) as KSerializer<Any>
    }
}
