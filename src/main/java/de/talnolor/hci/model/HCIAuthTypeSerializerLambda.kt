/*
 * Supplies the HCIAuthType serializer as a zero-argument function, using a library-internal enum
 * factory that the suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object HCIAuthTypeSerializerLambda : () -> KSerializer<HCIAuthType> {
    /**
     * Serial names match the constants by their position in values().
     */
    override fun invoke(): KSerializer<HCIAuthType> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIAuthType", HCIAuthType.values(), arrayOf<String?>("AID", "CIP", "HASH", "OFF", "USER"), arrayOf<Array<Annotation>?>(null, null, null, null, null), null)
}
