@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer through the library's internal factory used by generated serializers.
object MapLayerProjectionSerializerProvider : () -> KSerializer<HCIMapLayerProjection> {
    /**
     * Six names and six annotation slots: each array entry applies to the constant at the same
     * values() index.
     */
    override fun invoke() = createAnnotatedEnumSerializer ("de.talnolor.hci.model.HCIMapLayerProjection", HCIMapLayerProjection.values(), arrayOf<String?>("B", "E", "S", "U", "V", "Z"), arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null)
}
