/*
 * Supplies the ResultCode serializer through an internal kotlinx.serialization helper under the
 * HCISubscrResultCode serial name.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer the same way the serialization plugin does.
internal class SubscrResultCodeSerializerProvider : () -> KSerializer<ResultCode> {
    /**
     * The three names and null annotation slots pair with ResultCode.values() by position, so the
     * enum must keep that order.
     */
    override fun invoke(): KSerializer<ResultCode> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCISubscrResultCode",
        ResultCode.values(),
        arrayOf<String?>("ERROR","INCOMP","OK"),
        arrayOf<Array<Annotation>?>(null, null, null),
        null
    )
}
