/*
 * Supplies the KSerializer for HCIGisFilterMode by calling the library's internal enum-serializer
 * factory, which the file-wide suppression and the opt-in below make callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for HCIGisFilterMode, one serial name per entry.
internal object GisFilterModeSerializerProvider : () -> KSerializer<HCIGisFilterMode> {
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): KSerializer<HCIGisFilterMode> {
        // The serial names match values() by position, so reordering the enum entries changes
        // which string each entry encodes to.
        return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIGisFilterMode", HCIGisFilterMode.values(), arrayOf<String?>("B", "F", "FB", "FBT", "T", "U"), arrayOfNulls<Array<Annotation>>(6), null)
    }
}
