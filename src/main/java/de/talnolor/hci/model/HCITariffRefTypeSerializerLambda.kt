/*
 * Invoking the object yields the HCITariffRefType serializer, built by an internal factory that
 * this suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object HCITariffRefTypeSerializerLambda : () -> KSerializer<HCITariffRefType> {
    /**
     * The strings are serial names matched to the constants by index, and all annotations are
     * null.
     */
    override fun invoke(): KSerializer<HCITariffRefType> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCITariffRefType", HCITariffRefType.values(), arrayOf<String?>("F", "FS", "T", "TIBG"), arrayOf<Array<Annotation>?>(null, null, null, null), null)
}
