@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer through the library's internal factory used by generated serializers.
object GisLocationModeSerializerProvider : () -> KSerializer<HCIGisLocationMode> {
    /**
     * Names pair with values() by position, so the constants must stay declared in this order,
     * with one annotation slot each.
     */
    override fun invoke() = createAnnotatedEnumSerializer ("de.talnolor.hci.model.HCIGisLocationMode", HCIGisLocationMode.values(), arrayOf<String?>("ARR", "DEP", "UNDEF", "VIA"), arrayOf<Array<Annotation>?>(null, null, null, null), null)
}
