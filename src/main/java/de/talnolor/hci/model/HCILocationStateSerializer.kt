// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Function object yielding the location state's serializer, built anew per call.
 */
object HCILocationStateSerializer : () -> KSerializer<HCILocationState> {
    /**
     * The first constant encodes as F and the second as M; no entry annotations apply.
     */
    override fun invoke(): KSerializer<HCILocationState> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCILocationState", enumValues<HCILocationState>(), arrayOf<String?>("F", "M"), arrayOf<Array<Annotation>?>(null, null), null)
}
