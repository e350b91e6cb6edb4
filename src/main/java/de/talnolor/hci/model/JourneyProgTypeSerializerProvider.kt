@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer through the library's internal factory used by generated serializers.
object JourneyProgTypeSerializerProvider : () -> KSerializer<HCIJourneyProgType> {
    /**
     * Serial names match values() by index, so adding or reordering constants means updating both
     * arrays together, five entries each.
     */
    override fun invoke() = createAnnotatedEnumSerializer ("de.talnolor.hci.model.HCIJourneyProgType", HCIJourneyProgType.values(), arrayOf<String?>("CALCULATED", "CORRECTED", "MANUAL", "PROGNOSED", "REPORTED"), arrayOf<Array<Annotation>?>(null, null, null, null, null), null)
}
