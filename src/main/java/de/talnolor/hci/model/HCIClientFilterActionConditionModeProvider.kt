/*
 * Builds a kotlinx serializer for HCIClientFilterActionConditionMode that writes each constant as
 * its own serial name. The suppression lets the code call the library's internal enum-serializer
 * factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

object HCIClientFilterActionConditionModeProvider : () -> KSerializer<Any> {

    /**
     * The i-th value of values() gets the i-th name, so a reordered enum must reorder the names
     * too.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> =
        kotlinx.serialization.internal.createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIClientFilterActionConditionMode",
            HCIClientFilterActionConditionMode.values(),
            arrayOf("AND", "OR"),
            arrayOf(null, null),
            null
        ) as KSerializer<Any>

}
