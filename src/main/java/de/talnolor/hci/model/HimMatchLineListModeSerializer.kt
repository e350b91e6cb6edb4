/*
 * Serializes HimMatchLineListMode through the library-internal enum serializer factory, which the
 * suppression makes callable; constants are written as ALL, LINES and NOLINES, paired by
 * declaration order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object HimMatchLineListModeSerializer :
    KSerializer<HimMatchLineListMode> by createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIHimMatchLineListMode",
        HimMatchLineListMode.values(), arrayOf("ALL", "LINES", "NOLINES"), arrayOf(null, null,
            null),
        null)
