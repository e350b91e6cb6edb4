/*
 * Builds the HciSubGroupSelectionMode serializer through internal kotlinx API, which the
 * suppression lets this file call. The companion shares one factory, but each invoke call builds a
 * new serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Creates the enum serializer that maps the entries to their HCI serial names.
public class HciSubGroupSelectionModeSerializer : () -> KSerializer<HciSubGroupSelectionMode> {
    /**
     * Names match values() by position, so the second declared entry is written as "S".
     */
    override fun invoke(): KSerializer<HciSubGroupSelectionMode> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCISubGroupSelectionMode",
            HciSubGroupSelectionMode.values(),
            arrayOf("M", "S", "U"),
            arrayOf(null, null, null),
            null,
        )

    public companion object {
        public val instance: HciSubGroupSelectionModeSerializer = HciSubGroupSelectionModeSerializer()
    }
}
