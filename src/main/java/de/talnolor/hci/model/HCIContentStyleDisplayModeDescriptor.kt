@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the serializer for the [HCIContentStyleDisplayMode] enum with the serial names of its entries.
 */
object HCIContentStyleDisplayModeDescriptor : () -> KSerializer<HCIContentStyleDisplayMode> {
    /**
     * Serial names pair with values() by position, so the enum entries must stay in this order.
     * Each entry gets null, meaning no extra annotations.
     */
    override operator fun invoke(): KSerializer<HCIContentStyleDisplayMode> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIContentStyleDisplayMode",
        HCIContentStyleDisplayMode.values(),
        arrayOf("COL", "EXP", "HIDE", "INT"),
        arrayOf(null, null, null, null),
        null
    )
}
