/*
 * Serializes ChannelType with the listed names, paired to constants by position; the suppression
 * permits calling the library's internal enum-serializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Reordering ChannelType constants or this name list changes which name each value encodes to.
 */
internal object HCISubscrChannelTypeSerializer :
    KSerializer<ChannelType> by createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCISubscrChannelType",
        ChannelType.values(),
        arrayOf<String?>(
            "ANDROID", "EMAIL", "FBBOT", "INCOMP", "IPHONE", "JSON", "NOTIFY", "SMS", "UNDEF", "VTT",
            "WEBPUSH", "WHATSAPP", "WINDOWS", "XML"
        ),
        arrayOf<Array<Annotation>?>(
            null, null, null, null, null, null, null, null, null, null, null, null, null, null
        ),
        null
    )
