@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Serializer for [HCIReferencedJourneyType] that maps each constant to its serial name.
 */
@OptIn(InternalSerializationApi::class)
public object HCIReferencedJourneyTypeSerializer: KSerializer<HCIReferencedJourneyType> by createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIReferencedJourneyType", HCIReferencedJourneyType.values(), arrayOf("DEFAULT", "DEFAULT_R", "HAT_ENTLASTUNG", "HAT_ERSATZFAHRT", "HAT_FORTFUEHRUNG", "HAT_FORTFUEHRUNG_DURCH_ZUSAMMENFUEHRUNG", "HAT_FORTFUEHRUNG_VON_TRENNUNG", "HAT_TRENNUNG", "HAT_VERSTAERKERFAHRT", "HAT_ZUSAMMENFUEHRUNG", "IST_ENTLASTUNG", "IST_ERSATZFAHRT", "IST_FORTFUEHRUNG", "IST_FORTFUEHRUNG_DURCH_ZUSAMMENFUEHRUNG", "IST_FORTFUEHRUNG_VON_TRENNUNG", "IST_TRENNUNG", "IST_VERSTAERKERFAHRT", "IST_ZUSAMMENFUEHRUNG", "UNDEF"), arrayOf(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null), null)
