/*
 * Only svcResL[0] is read; any later service results are ignored, and a result that is not a
 * ReconstructionContext2 raises a RequestException.
 */
package de.talnolor.hci.parser

import de.talnolor.data.hci.isBaimContextValid
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.ReconstructionContext2

/**
 * Checks the BAIM context contained in an HCI result.
 */
class BaimContextParser {

    @Throws(RequestException::class)
    fun checkBaimContext(result: HCIResult): Boolean {
        return when (val qg = result.svcResL[0].result) {
            is ReconstructionContext2 -> qg.isBaimContextValid()

            else -> throw RequestException(ErrorInfo("Error while paring BAIM context"))
        }
    }
}
