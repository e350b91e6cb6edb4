/*
 * Serializes ReconstructionContextConvertMode by name through kotlinx's internal enum serializer
 * factory, reached via the file-level suppression.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * TO_BAIM, TO_CGI_LEGACY and TO_STORAGE_ID pair with values() by position, so the enum order must
 * match this array.
 */
public object ReconstructionContextConvertModeSerializer :
    KSerializer<ReconstructionContextConvertMode> by
        createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIReconstructionContextConvertMode",
            ReconstructionContextConvertMode.values(), arrayOf("TO_BAIM", "TO_CGI_LEGACY",
                "TO_STORAGE_ID"), arrayOf(null, null,
                null), null)
