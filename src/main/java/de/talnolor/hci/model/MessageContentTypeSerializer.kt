/*
 * Serializes MessageContentType with the internal annotated-enum factory, giving each constant a
 * fixed string name.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Seven names pair with the enum's constants by index, so reordering the enum changes which string
 * each constant is written as.
 */
public object MessageContentTypeSerializer :
    KSerializer<MessageContentType> by createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIMessageContentType",
        MessageContentType.values(), arrayOf("EMAIL", "I", "SMS", "T", "TEL", "U",
            "UNDEF"), arrayOf(null, null,
            null, null, null, null, null), null)
