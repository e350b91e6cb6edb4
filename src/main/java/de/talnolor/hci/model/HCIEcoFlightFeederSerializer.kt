// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Callers invoke the object directly to get an enum serializer; each invocation builds it again
 * rather than caching one.
 */
object HCIEcoFlightFeederSerializer : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        // The i-th entry of values() is encoded as the i-th name, so the third constant reads and
        // writes as "train"; both arrays need three slots to match.
        return createAnnotatedEnumSerializer(
            serialName = "de.talnolor.hci.model.HCIEcoFlightFeeder",
            values = HCIEcoFlightFeeder.values(),
            names = arrayOf<String?>("both", "car", "train"),
            entryAnnotations = arrayOfNulls<Array<Annotation>>(3),
            classAnnotations = null
        )
    }
}
