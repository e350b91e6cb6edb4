/*
 * Supplies the HciWarning serializer through an internal kotlinx.serialization helper, hence the
 * suppressed visibility checks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer the same way the serialization plugin does.
internal class ServiceWarningSerializerProvider : () -> KSerializer<HciWarning> {
    /**
     * Names and annotation slots pair with HciWarning.values() by position, so both arrays must
     * match the enum's order and its length of seven.
     */
    override fun invoke(): KSerializer<HciWarning> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIServiceWarning",
        HciWarning.values(),
        arrayOf<String?>("H887","H889","H9230","OK","TOO_MANY","TOO_MANY_REQUEST_ELEMENTS","TOO_MANY_SCROLL_CTX"),
        arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null),
        null
    )
}
