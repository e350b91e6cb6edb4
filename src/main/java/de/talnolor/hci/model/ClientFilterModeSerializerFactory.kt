@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for HCIClientFilterMode on demand
@OptIn(InternalSerializationApi::class)
internal val ClientFilterModeSerializerFactory = { createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCIClientFilterMode",
    HCIClientFilterMode.values(),
    arrayOf("EXC", "INC"),
    arrayOf(null, null),
    null
) }
