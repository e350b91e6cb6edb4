/*
 * Supplies a kotlinx.serialization serializer for HCIFilterState that writes each entry under a
 * short serial name, through the library's internal enum factory; the file-level suppression is
 * what makes that internal call compile.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer with the entries' serial names
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
object HCIClientFilterGuiStateSerializer : kotlin.jvm.functions.Function0<kotlinx.serialization.KSerializer<Any>> {
    override fun invoke(): KSerializer<Any> {
        // Names pair with HCIFilterState.values() by position: the first entry becomes "A", the
        // second "H", the third "I", so reordering the enum changes its JSON.
        return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIClientFilterGuiState", HCIFilterState.values(), arrayOf<String?>("A", "H", "I"), arrayOf<Array<Annotation>?>(null, null, null), null) as KSerializer<Any>
    }
}
