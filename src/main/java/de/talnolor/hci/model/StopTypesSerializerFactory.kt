/*
 * Builds a serializer for MatchEquivStopTypes through an internal kotlinx.serialization factory,
 * which the file-level suppressions make callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object StopTypesSerializerFactory : Function0<KSerializer<Any>> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> {
        // Names pair with values() by position, so the enum's constant order must match these nine
        // strings.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIHimMatchMatchEquivalentStopTypes",
            MatchEquivStopTypes.values(),
            arrayOf("B", "CONFIG", "F", "H", "S", "SF", "SFV", "SV", "V"),
            arrayOfNulls<Array<Annotation>>(9),
            null
        ) as KSerializer<Any>
    }
}
