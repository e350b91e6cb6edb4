/*
 * Builds the serializer for HCIHimSearchMode through the library's internal enum factory, which is
 * why the visibility checks are suppressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal object SearchModeSerializerFactory : () -> kotlinx.serialization.KSerializer<Any> {

    /**
     * Serial names map to values() by position. The three nulls give no per-entry annotations.
     */
    override operator fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIHimSearchMode", HCIHimSearchMode.values(), arrayOf(
        "MATCH", "NOMATCH", "TFMATCH"
    ), arrayOfNulls(3), null
    ) as KSerializer<Any>
}
