@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer through the library's internal factory used by generated serializers.
object PTSearchModeSerializerProvider : () -> KSerializer<HCIPTSearchMode> {
    /**
     * Wire names are taken by position from values(), so reordering the enum without this list
     * swaps them.
     */
    override fun invoke() = createAnnotatedEnumSerializer ("de.talnolor.hci.model.HCIPTSearchMode", HCIPTSearchMode.values(), arrayOf<String?>("FRST", "LAST", "OFF", "STD"), arrayOf<Array<Annotation>?>(null, null, null, null), null)
}
