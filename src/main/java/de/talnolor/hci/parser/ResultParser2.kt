/*
 * Base for parsers that turn an HCIResult into a ShareResult. Subclasses call checkNotEmpty and
 * then checkStatus before they read the first service result.
 */
package de.talnolor.hci.parser

import de.talnolor.data.hci.findError
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.data.ShareResult
import de.talnolor.hci.model.ErrorCode3
import de.talnolor.hci.model.HCIResult

abstract class ResultParser2 {
    abstract fun parseResult(result: HCIResult): ShareResult?

    fun checkNotEmpty(result: HCIResult?) {
        val collection = result?.svcResL
        // A null result and a null or empty svcResL both raise RESPONSE_EMPTY, which is what lets
        // checkStatus iterate svcResL directly.
        if (collection == null || collection.isEmpty()) {
            throw RequestException(ErrorInfo(ErrorInfo.ErrorCode.RESPONSE_EMPTY, ""))
        }
    }

    fun checkStatus(result: HCIResult) {
        for (frame in result.svcResL) {
            // The first frame whose error is not OK ends the check, so later frames are not
            // examined.
            if (frame.err !== ErrorCode3.OK) {
                // Falls back to a generic message when findError finds no details.
                throw RequestException(findError(result, frame.err) ?: ErrorInfo("unknown error"))
            }
        }
    }
}
