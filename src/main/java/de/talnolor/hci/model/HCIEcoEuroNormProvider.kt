/*
 * Builds a kotlinx serializer for HCIEcoEuroNorm whose constants use the listed serial names. The
 * suppression lets the code call the internal factory, and the cast fits the function type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

object HCIEcoEuroNormProvider : () -> KSerializer<Any> {

    /**
     * Names pair with values() by position, and each array must match the constant count.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> =
        kotlinx.serialization.internal.createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIEcoEuroNorm",
            HCIEcoEuroNorm.values(),
            arrayOf("avg", "euro3", "euro4", "euro5", "euro6"),
            arrayOf(null, null, null, null, null),
            null
        ) as KSerializer<Any>

}
