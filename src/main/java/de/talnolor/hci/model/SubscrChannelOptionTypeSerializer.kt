// The enum serializer factory is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Delegates to the library's annotated enum serializer, which pairs each constant from values()
 * with the name at the same index, so this list must follow the enum's declaration order; all
 * entry and class annotations are null.
 */
internal class SubscrChannelOptionTypeSerializer : KSerializer<HCISubscrChannelOptionType> by createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCISubscrChannelOptionType", HCISubscrChannelOptionType.values(),
    arrayOf<String?>(
        "CUSTOMER_TYPE", "FIRSTNAME", "INCOMP", "LASTNAME", "NO_SOUND", "QUERY_LINK_PARAMS",
        "REFID", "SALUTATION", "SILENT", "TEXT", "TITLE", "UNDEF", "URL_OBSERVATION_END",
        "URL_PLANDATA_CHANGED", "URL_REALTIME_EVENT"
    ),
    arrayOfNulls<Array<Annotation>>(15), null
) {
    companion object {
        /**
         * Each invocation builds a new serializer instance.
         */
        val INSTANCE: () -> KSerializer<HCISubscrChannelOptionType> = { SubscrChannelOptionTypeSerializer() }
    }
}
