/*
 * Gives three HCI service result types, trip search, search on trip and partial search, one shared
 * read-only view. Callers can then read messages, context, scroll and route data without checking
 * the concrete type. wrap picks the adapter by runtime type and returns null for any other result.
 * Each adapter only forwards getters to the wrapped result, so every access reads the result's
 * current value and nothing is copied.
 */
package de.talnolor.hci.handler.converter

import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIConnectionScoreGroupSettings
import de.talnolor.hci.model.HCIServiceResult
import de.talnolor.hci.model.HCIServiceResultSearchOnTrip
import de.talnolor.hci.model.HCISOTContext
import de.talnolor.hci.model.HciMessage
import de.talnolor.hci.model.HciServiceResultPartialSearch
import de.talnolor.hci.model.HciServiceResultTripSearch

internal class ResultAdapters {
    companion object Factory {
        /**
         * Callers must handle null, which is returned for every result type not listed here.
         */
        fun HCIServiceResult.wrap() = when (this) {
            is HciServiceResultTripSearch -> JourneyResultAdapter(this)
            is HCIServiceResultSearchOnTrip -> ConnectionResultAdapter(this)
            is HciServiceResultPartialSearch -> SearchResultAdapter(this)
            else -> null
        }
    }

    /**
     * The property names do not match the forwarded fields. name reads fpE or fpEnd, and code
     * reads fpB or fpBegin. description reads the forward scroll context, and title reads the
     * backward one.
     */
    interface ResultAdapter {
        val stations: List<HciMessage>?
        val tariff: HCISOTContext?
        val name: String?
        val description: String?
        val status: HCIConnectionScoreGroupSettings?
        val code: String?
        val info: CommonInfo?
        val title: String?
        val warnings: List<HciMessage>
        /**
         * warnings and routes are declared non-null, so each adapter's source lists must be
         * non-null too.
         */
        val routes: List<HCIConnection>
    }

    /**
     * The partial-search result uses longer field names than the other two, but it maps onto the
     * interface the same way.
     */
    class SearchResultAdapter(private val result: HciServiceResultPartialSearch) : ResultAdapter {
        /**
         * stations holds the nullable retGlobMsgL list, while warnings holds outGlobMsgL.
         */
        override val stations: List<HciMessage>?
            get() = result.retGlobMsgL
        override val tariff: HCISOTContext?
            get() = result.sotCtxt
        override val name: String?
            get() = result.fpEnd
        override val description: String?
            get() = result.outCtxScrollForward
        override val status: HCIConnectionScoreGroupSettings?
            get() = result.outConGrpSettings
        override val code: String?
            get() = result.fpBegin
        override val info: CommonInfo?
            get() = result.common
        override val title: String?
            get() = result.outCtxScrollBackward
        override val warnings: List<HciMessage>
            get() = result.outGlobMsgL
        override val routes: List<HCIConnection>
            get() = result.outConL
    }

    /**
     * Wraps the search-on-trip result. Its field mapping is identical to JourneyResultAdapter's.
     */
    class ConnectionResultAdapter(private val result: HCIServiceResultSearchOnTrip) : ResultAdapter {
        override val stations: List<HciMessage>?
            get() = result.retGlobMsgL
        override val tariff: HCISOTContext?
            get() = result.sotCtxt
        override val name: String?
            get() = result.fpE
        override val description: String?
            get() = result.outCtxScrF
        override val status: HCIConnectionScoreGroupSettings?
            get() = result.outConGrpSettings
        override val code: String?
            get() = result.fpB
        override val info: CommonInfo?
            get() = result.common
        override val title: String?
            get() = result.outCtxScrB
        override val warnings: List<HciMessage>
            get() = result.outGlobMsgL
        override val routes: List<HCIConnection>
            get() = result.outConL
    }

    /**
     * Wraps the trip-search result with the same short field names as ConnectionResultAdapter.
     */
    class JourneyResultAdapter(private val result: HciServiceResultTripSearch) : ResultAdapter {
        override val stations: List<HciMessage>?
            get() = result.retGlobMsgL
        override val tariff: HCISOTContext?
            get() = result.sotCtxt
        override val name: String?
            get() = result.fpE
        override val description: String?
            get() = result.outCtxScrF
        override val status: HCIConnectionScoreGroupSettings?
            get() = result.outConGrpSettings
        override val code: String?
            get() = result.fpB
        override val info: CommonInfo?
            get() = result.common
        override val title: String?
            get() = result.outCtxScrB
        override val warnings: List<HciMessage>
            get() = result.outGlobMsgL
        override val routes: List<HCIConnection>
            get() = result.outConL
    }
}
