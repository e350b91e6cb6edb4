// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Invoking this object builds the KSerializer for GraphType under the serial name HCILocGraphType.
 */
object LocGraphTypeSerializer : () -> KSerializer<GraphType> {
    override fun invoke(): KSerializer<GraphType> {
        // Names pair with GraphType.values() by position, so the first constant encodes as
        // RT_CORRIDOR and the second as RT_GRAPH.
        return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCILocGraphType",
            GraphType.values(), arrayOf("RT_CORRIDOR", "RT_GRAPH"),
            arrayOf(null, null), null)
    }
}
