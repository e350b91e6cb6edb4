/*
 * Extracts the subject and text for sharing a trip from the first service result, after the base
 * class has rejected empty or failed responses.
 */
package de.talnolor.hci.parser

import de.talnolor.data.ShareResult
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HciServiceResultShareTrip

class ShareTripResultParser : ResultParser2() {
    override fun parseResult(result: HCIResult): ShareResult? {
        checkNotEmpty(result)
        checkStatus(result)

        // Reading index 0 relies on checkNotEmpty having thrown for an empty svcResL.
        val serviceResult = result.svcResL[0].result
        if (serviceResult is HciServiceResultShareTrip) {
            serviceResult.texts?.let {
                // Null or empty texts leave the let block and end in the exception below.
                val shareText = it.firstOrNull() ?: return@let
                return ShareResult(shareText.subject, shareText.text)
            }
        }
        throw IllegalArgumentException("Expected HCIServiceResult_ShareTrip")
    }
}
