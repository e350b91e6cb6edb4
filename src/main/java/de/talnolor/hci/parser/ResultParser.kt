package de.talnolor.hci.parser

import de.talnolor.hci.model.DataStoreLoadResult
import de.talnolor.hci.model.HCIResult

class ResultParser {

    /**
     * @return the URL of the first service result if it is a data store load result
     */
    fun getResultText(result: HCIResult): String? {
        // Only the first service result is inspected. An empty list or any other result type gives
        // null.
        val resultContainer = result.svcResL.getOrNull(0)?.result as? DataStoreLoadResult
        return resultContainer?.url
    }
}
