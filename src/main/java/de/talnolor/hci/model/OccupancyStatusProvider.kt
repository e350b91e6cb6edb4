@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

// Builds the enum serializer that maps each constant to its wire name.
internal object OccupancyStatusProvider : () -> KSerializer<Section> by {
        /**
         * Names pair with Section.values() by index; reordering either side maps statuses to the
         * wrong names.
         */
        kotlinx.serialization.internal.createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIOccupancyStatus",
        Section.values(),
        arrayOf("H", "L", "M", "NA", "U"),
        arrayOf(
            null,
            null,
            null,
            null,
            null
        ),
        null
    )
}
