// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Each invoke builds a new PolyEncryption serializer rather than reusing one.
 */
class PolylineEncodingSerializer() : () -> KSerializer<PolyEncryption> {
    override fun invoke(): KSerializer<PolyEncryption> {
        // Names pair with values() by position, so the first declared constant encodes as "DLT"
        // and reordering the enum changes the wire form; nulls add no annotations.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIPolylineEncoding", PolyEncryption.values(), arrayOf<String?>("DLT", "GPA", "N"), arrayOf<Array<Annotation>?>(null, null, null), null
        )
    }
    companion object {
        /**
         * Shared instance, exposed to Java as a static field.
         */
        @JvmField
        val instance = PolylineEncodingSerializer()
    }
}
