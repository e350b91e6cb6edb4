/*
 * Serializes DisplayMode under the HCITimeDisplayMode serial name using internal kotlinx API that
 * the suppression permits; invoke builds a fresh serializer on each call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Creates the enum serializer that maps the entries to their HCI serial names.
public class HciTimeDisplayModeSerializer : () -> KSerializer<DisplayMode> {
    /**
     * Names map to values() by declaration order, so the first entry encodes as "ABS" and the
     * seventh as "TXT".
     */
    override fun invoke(): KSerializer<DisplayMode> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCITimeDisplayMode",
            DisplayMode.values(),
            arrayOf("ABS", "CNT", "DLT", "DUR_HMM", "DUR_MIN", "HIDE", "TXT"),
            arrayOf(null, null, null, null, null, null, null),
            null,
        )

    public companion object {
        public val instance: HciTimeDisplayModeSerializer = HciTimeDisplayModeSerializer()
    }
}
