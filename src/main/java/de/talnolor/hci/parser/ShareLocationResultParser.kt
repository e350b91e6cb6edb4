/*
 * Extracts the subject and text for sharing a location from the first service result, after the
 * base class checks for an empty response and an error status.
 */
package de.talnolor.hci.parser

import de.talnolor.data.ShareResult
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.ServiceResultShareLocation

class ShareLocationResultParser : ResultParser2() {
    override fun parseResult(result: HCIResult): ShareResult? {
        checkNotEmpty(result)
        checkStatus(result)

        // Only the first frame is read; checkNotEmpty has ensured that one exists.
        val serviceResult = result.svcResL[0].result
        if (serviceResult is ServiceResultShareLocation) {
            serviceResult.texts?.let {
                // A missing or empty texts list falls through to the exception below, the same as
                // a wrong result type.
                val shareText = it.firstOrNull() ?: return@let
                return ShareResult(shareText.subject, shareText.text)
            }
        }
        throw IllegalArgumentException("Expected HCIServiceResult_ShareLocation")
    }
}
