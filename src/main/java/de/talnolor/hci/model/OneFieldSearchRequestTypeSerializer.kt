// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Invoking this object builds the KSerializer for ProductFilter2 under the serial name
 * HCIOneFieldSearchRequestType.
 */
object OneFieldSearchRequestTypeSerializer : () -> KSerializer<ProductFilter2> {
    override fun invoke(): KSerializer<ProductFilter2> {
        // The six names, CON through U, pair with ProductFilter2.values() by position, and the
        // null arrays attach no annotations.
        return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIOneFieldSearchRequestType",
            ProductFilter2.values(),
            arrayOf("CON", "MAP", "STB_ARR", "STB_DEP", "TS", "U"),
            arrayOf(null, null, null, null, null, null), null)
    }
}
