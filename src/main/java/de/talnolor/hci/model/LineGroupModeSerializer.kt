/*
 * Builds the HCILineGroupMode serializer when invoked; the file-level suppression lets it call the
 * library's internal enum-serializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the enum serializer of [HCILineGroupMode].
 */
object LineGroupModeSerializer : Lambda<KSerializer<HCILineGroupMode>>(0), () -> KSerializer<HCILineGroupMode> {
    override fun invoke(): KSerializer<HCILineGroupMode> {
        // Serial names pair with values() by index, so the first constant encodes as "OFF" and the
        // second as "SRV".
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCILineGroupMode", HCILineGroupMode.values(),
            arrayOf<String?>("OFF", "SRV"), arrayOf<Array<Annotation>?>(null, null), null)
    }
}
