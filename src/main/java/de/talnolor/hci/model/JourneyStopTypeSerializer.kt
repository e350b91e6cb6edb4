// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer using the HCI serial names
object JourneyStopTypeSerializer: Lambda<KSerializer<Any>>(0), Function0<KSerializer<Any>> {
    /**
     * Serial names pair with JourneyStopType.values() by position: H maps to the first constant.
     * Reordering or adding constants without updating both arrays mismaps them.
     */
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIJourneyStopType", JourneyStopType.values(), arrayOf("H", "N", "S", "V"), arrayOf<Array<Annotation>?>(null, null, null, null), null) as KSerializer<Any>
}
