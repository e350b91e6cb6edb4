/*
 * Serializes ReceiverRole under the HCIUserRole serial name using internal kotlinx API that the
 * suppression permits. The companion's shared instance is the factory, not a serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Creates the enum serializer that maps the entries to their HCI serial names.
public class HciUserRoleSerializer : () -> KSerializer<ReceiverRole> {
    /**
     * Position decides the names, so the first ReceiverRole entry encodes as "DR" and the fifth as
     * "U".
     */
    override fun invoke(): KSerializer<ReceiverRole> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIUserRole",
            ReceiverRole.values(),
            arrayOf("DR", "SE", "ST", "TR", "U"),
            arrayOf(null, null, null, null, null),
            null,
        )

    public companion object {
        public val instance: HciUserRoleSerializer = HciUserRoleSerializer()
    }
}
