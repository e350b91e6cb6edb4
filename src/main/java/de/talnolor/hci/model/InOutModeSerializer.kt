@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * HimInOutMode constants map by position to B, I, N and O, so the first in values() is written as
 * B.
 */
public object InOutModeSerializer :
    KSerializer<HimInOutMode> by createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIInOutMode", HimInOutMode.values(),
        arrayOf("B", "I", "N", "O"), arrayOf(null, null,
            null, null), null)
