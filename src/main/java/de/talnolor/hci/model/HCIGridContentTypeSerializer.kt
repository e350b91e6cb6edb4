// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies the enum's serializer as a function object, so each invoke call builds a fresh one.
 */
object HCIGridContentTypeSerializer : () -> KSerializer<HCIGridContentType> {
    /**
     * Wire names pair with enum constants by declaration position; no annotations are attached.
     */
    override fun invoke(): KSerializer<HCIGridContentType> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIGridContentType", enumValues<HCIGridContentType>(), arrayOf<String?>("G", "OH", "S"), arrayOf<Array<Annotation>?>(null, null, null), null)
}
