// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * A function object that returns a new serializer for the node type on each invocation.
 */
object HCIJourneyTreeNodeTypeSerializer : () -> KSerializer<HCIJourneyTreeNodeType> {
    /**
     * Six wire codes bind positionally to constants in declaration order; reordering the enum
     * changes encoded values.
     */
    override fun invoke(): KSerializer<HCIJourneyTreeNodeType> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIJourneyTreeNodeType", enumValues<HCIJourneyTreeNodeType>(), arrayOf<String?>("C", "D", "L", "O", "P", "U"), arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null)
}
