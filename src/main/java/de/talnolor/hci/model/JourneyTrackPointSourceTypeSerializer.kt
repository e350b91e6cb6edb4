// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Each invoke builds a new PositionSource serializer rather than reusing one.
 */
class JourneyTrackPointSourceTypeSerializer() : () -> KSerializer<PositionSource> {
    override fun invoke(): KSerializer<PositionSource> {
        // Names pair with values() by position, so the first declared constant encodes as "BEACON"
        // and reordering the enum changes the wire form; the nulls add no annotations.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIJourneyTrackPointSourceType", PositionSource.values(), arrayOf<String?>("BEACON", "GPS", "MOBILE"), arrayOf<Array<Annotation>?>(null, null, null), null
        )
    }
    companion object {
        /**
         * Shared instance, exposed to Java as a static field.
         */
        @JvmField
        val instance = JourneyTrackPointSourceTypeSerializer()
    }
}
