// The enum serializer builder is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the serializer that maps each manoeuvre constant to its serial name.
object GisManoeuvreSerializerFactory : () -> KSerializer<*> {
    /**
     * Serial names pair with GisManoeuvre.values() by position, so the 46 names must follow the
     * constants' declaration order. The annotation array also needs 46 slots. Reordering or adding
     * a constant without updating both arrays mismaps names.
     */
    override fun invoke(): KSerializer<*> = createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIGisManoeuvre",
            GisManoeuvre.values(),
            arrayOf<String?>("CH", "CIF", "COF", "EF", "EL", "ELD", "ELU", "EN", "ER", "ES", "ESD", "ESU", "FOC", "FOL", "FOR",
                    "FR", "HL", "HR", "KHL", "KHR", "KL", "KR", "KSL", "KSR", "LE", "LF", "LR", "LV", "NO", "ON", "RI",
                    "RL", "RR", "SIR", "SL", "SR", "ST", "STA", "STD", "STU", "TLL", "TLR", "TO", "TRL", "TRR", "UT"),
            arrayOfNulls<Array<Annotation>>(46),
            null)
}
