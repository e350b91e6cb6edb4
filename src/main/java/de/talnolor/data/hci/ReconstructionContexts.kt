package de.talnolor.data.hci

import de.talnolor.hci.model.ReconstructionContext
import de.talnolor.hci.model.ReconstructionContextConvertMode
import de.talnolor.hci.model.ReconstructionContext2

/**
 * A request that converts reconstruction contexts into BAIM contexts; the caller sets the
 * contexts (ctxL).
 */
fun createReconstructionRequest(): ReconstructionContext? =
    ReconstructionContext(ReconstructionContextConvertMode.TO_BAIM, emptyList())

/** Whether the server found every converted context valid (and converted at least one). */
fun ReconstructionContext2.isBaimContextValid(): Boolean = baimL.isNotEmpty() && baimL.all { it }
