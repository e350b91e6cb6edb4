/*
 * Turns a raw connection record and its shared lookup data into the app's Connection object.
 * buildConnection gathers messages, builds one section per raw section, then derives the summary
 * states from those sections. getProblemState reads the raw sections and classifyGisType reads the
 * built ones. The two entry points differ in where they get the inputs and in the fallback flag
 * they pass.
 */
@file:JvmName("ConnectionConverter")

package de.talnolor.data.hci

import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.EcoInformation
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Message2
import de.talnolor.hci.handler.converter.ResultAdapters
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.ConnectionSection
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIServiceResultReconstruction
import de.talnolor.hci.model.HciMessage
import de.talnolor.hci.model.HCIConSectionType

/**
 * fpB and fpE are passed on to each section builder and to the operation-days conversion. fallback
 * fills two fields of the result.
 */
fun buildConnection(
    fpB: String?,
    fpE: String?,
    con: HCIConnection,
    common: CommonInfo,
    outGlobMsgL: List<HciMessage>?,
    fallback: Boolean
): Connection {
    val messages = arrayListOf<Message2>()
    // Global result messages are added before the connection's own messages, so they come first in
    // the list. The boolean passed to addMessages differs between the two calls.
    addMessages(messages, outGlobMsgL, common, true)
    addMessages(messages, con.msgL, common, false)
    // Sections are built by index, so the output keeps the order of con.secL. An empty secL gives
    // an empty list, and classifyGisType then fails on it.
    val sections = (0 until con.secL.size).map { secIdx ->
        ConnectionBuilder.createConnection(con, common, secIdx, fpB, fpE)
    }

    // Absent values get defaults: a missing CO2 figure becomes -1.0, a missing badSecRefX becomes
    // -1 and a missing change count becomes 0. An empty or null cid becomes null.
    val connection = Connection(
        parseDate(con.date), sections,
        con.dur.parseMinutes(),
        con.dist,
        con.useableTime,
        con.chg ?: 0,
        con.sDays?.toOperationDays(fpB, fpE),
        EcoInformation(con.eco?.rating, con.eco?.co2 ?: -1.0),
        con.cid.takeIf { !it.isNullOrEmpty() },
        classifyGisType(sections),
        con.recon?.ctx,
        con.badSecRefX ?: -1,
        problemState = getProblemState(con.secL),
        alternativeState = when {
            // hasAlt is checked first, so a connection with both hasAlt and isAlt set counts as
            // HAS_ALTERNATIVE.
            con.hasAlt -> TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE
            con.isAlt -> TalnolorDataTypes.Alternatives.IS_ALTERNATIVE
            else -> TalnolorDataTypes.Alternatives.NO_ALTERNATIVE
        },
        toChangeRating(con.sotRating),
        toSubscriptionState(con.conSubscr),
        toIntervalSubscriptionState(con.intvlSubscr),
        con.trfRes?.let { tr ->
            SearchResultMapper.mapSearchResult(tr,
                con.ovwTrfRefL, con.recon?.ctx, common)
        },
        con.showARSLink,
        toSotState(common, null),
        toReservationState(con.resState),
        con.cksum,
        con.cksumDti,
        fallback,
        toConnectionErrorType(con.err),
        !con.isNotRdbl,
        fallback,
        con.viaL.map { StopBuilder(it, common, false).buildFullResult() },
        messages
    )

    return connection
}

/**
 * Always converts the first connection with fallback set to true. It throws if outConL is empty or
 * if common is not a CommonInfo.
 */
internal fun convertFirstConnection(hciResult: HCIServiceResultReconstruction): Connection =
    buildConnection(
        hciResult.fpB, hciResult.fpE, hciResult.outConL[0], hciResult.common as CommonInfo,
        hciResult.outGlobMsgL, true
    )

/**
 * Uses the adapter's code and name as the fpB and fpE bounds and passes fallback as false. It
 * throws if info is null or if the route at index is not an HCIConnection.
 */
internal fun convertConnectionAt(hciResult: ResultAdapters.ResultAdapter, index: Int): Connection =
    buildConnection(hciResult.code, hciResult.name, (hciResult.routes[index] as HCIConnection), hciResult.info!!, hciResult.warnings, false)

/**
 * Only JNY sections count. Cancellation wins over reachability, so a JNY section that is cancelled
 * and unreachable gives CANCEL. An empty list gives INTIME.
 */
fun getProblemState(sections: List<ConnectionSection>): TalnolorDataTypes.ProblemState {
    if (sections.any {
            (it.type == HCIConSectionType.JNY) &&
                    (it.journey?.isCncl == true
                            || it.departureStop?.departureCancelled == true
                            || it.arrivalStop?.arrivalCancelled == true)
        }) {
        return TalnolorDataTypes.ProblemState.CANCEL
    }

    // A missing journey does not count as unreachable, because only an explicit false matches.
    if (sections.any {
            (it.type == HCIConSectionType.JNY) && (it.journey?.isRchbl == false)
        }) {
        return TalnolorDataTypes.ProblemState.TOOLATE
    }

    return TalnolorDataTypes.ProblemState.INTIME
}

/**
 * Only the first and last sections matter, and middle sections are ignored. An empty list throws
 * from first().
 */
fun classifyGisType(secL: List<ConSection>): TalnolorDataTypes.ConnectionGisType {
    return when (secL.size) {
        // A lone PARKRIDE section, or any type not listed here, gives UNKNOWN.
        1 ->
            when (secL.first().type) {
                TalnolorDataTypes.ConSectionType.WALK -> TalnolorDataTypes.ConnectionGisType.WALKONLY
                TalnolorDataTypes.ConSectionType.BIKE -> TalnolorDataTypes.ConnectionGisType.BIKEONLY
                TalnolorDataTypes.ConSectionType.CAR,
                TalnolorDataTypes.ConSectionType.TAXI,
                TalnolorDataTypes.ConSectionType.KISSRIDE -> TalnolorDataTypes.ConnectionGisType.CARONLY
                else -> TalnolorDataTypes.ConnectionGisType.UNKNOWN
            }

        else -> {
            if (secL.first().type == TalnolorDataTypes.ConSectionType.WALK && secL.last().type == TalnolorDataTypes.ConSectionType.WALK) {
                TalnolorDataTypes.ConnectionGisType.WITHWALK
            } else {
                val locA = when (secL.last().type) {
                    TalnolorDataTypes.ConSectionType.CAR,
                    TalnolorDataTypes.ConSectionType.TAXI,
                    TalnolorDataTypes.ConSectionType.KISSRIDE,
                    TalnolorDataTypes.ConSectionType.PARKRIDE -> true
                    else -> false
                }

                val locF = when (secL.first().type) {
                    TalnolorDataTypes.ConSectionType.CAR,
                    TalnolorDataTypes.ConSectionType.TAXI,
                    TalnolorDataTypes.ConSectionType.KISSRIDE,
                    TalnolorDataTypes.ConSectionType.PARKRIDE -> true
                    else -> false
                }

                val bikeF = when (secL.first().type) {
                    TalnolorDataTypes.ConSectionType.BIKE -> true
                    else -> false
                }

                val bikeA = when (secL.last().type) {
                    TalnolorDataTypes.ConSectionType.BIKE -> true
                    else -> false
                }

                // Car-like modes take precedence over bike. For example, [BIKE, JNY, TAXI] sets
                // locA and gives WITHCAR, while [BIKE, JNY, WALK] gives WITHBIKE. Anything else
                // falls back to WITHWALK.
                if (locA || locF) {
                    TalnolorDataTypes.ConnectionGisType.WITHCAR
                } else if (bikeA || bikeF) {
                    TalnolorDataTypes.ConnectionGisType.WITHBIKE
                } else {
                    TalnolorDataTypes.ConnectionGisType.WITHWALK
                }
            }
        }
    }
}
