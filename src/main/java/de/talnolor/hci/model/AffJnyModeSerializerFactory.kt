@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for HCIAffJnyMode on demand
@OptIn(InternalSerializationApi::class)
internal val AffJnyModeSerializerFactory = { createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCIAffJnyMode",
    HCIAffJnyMode.values(),
    arrayOf("ALL", "OFF"),
    arrayOf(null, null),
    null
) }
