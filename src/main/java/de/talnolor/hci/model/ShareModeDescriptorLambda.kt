@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for HCIShareMode from its entry names.
public val ShareModeDescriptorLambda: () -> KSerializer<HCIShareMode> = { createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIShareMode",
            HCIShareMode.values(),
            arrayOf("ICAL", "LINK", "MAIL", "SMS", "TEXT", "TEXT_CAL", "TEXT_SMS"), arrayOfNulls<Array<Annotation>>(7),
            null
        )
}
