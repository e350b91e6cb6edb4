/*
 * Copies a ConnectionRequest's date, change limits, preselected locations and other options onto a
 * trip search request. Most option filling is delegated to a wrapped ConnectionRequestConverter.
 * convertRequest always applies the date options first and then branches on the mode.
 * INTERVAL_PUSH requests get only the target filling. All other modes get the full option fill and
 * then the local options in applyRequestOptions.
 */
package de.talnolor.hci.handler.converter

import de.talnolor.data.Location
import de.talnolor.data.hci.toHciDate
import de.talnolor.data.hci.toHciTime
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.hci.handler.options.HciOptionHandler
import de.talnolor.hci.model.GisFilterProfile
import de.talnolor.hci.model.HCIGisType
import de.talnolor.hci.model.HCIPreselectionNode
import de.talnolor.hci.model.HciTariffRequest
import de.talnolor.hci.model.Preselection
import de.talnolor.hci.model.TripSearchRequest
import de.talnolor.utils.HciInterfaceConfiguration

internal class ConnectionRequestConverter2(
        configuration: HciInterfaceConfiguration?,
        optionsHandlers: Map<String, HciOptionHandler<*>>,
        tariff: HciTariffRequest?,
        private val prefix: String?
) {
    val optionsConverter = ConnectionRequestConverter(configuration, optionsHandlers, tariff)

    private fun applyRequestOptions(request: TripSearchRequest, rp: ConnectionRequest) {
        request.liveSearch = rp.isSotRequest
        // When prefix is null, ctxScr is left as it was rather than cleared.
        if (prefix != null) {
            request.ctxScr = prefix
        }

        // A negative value means unset. For example, -1 leaves numB untouched, while 0 sets it to
        // 0. The same rule applies to maxChanges and numF.
        if (rp.minChanges >= 0) {
            request.numB = rp.minChanges
        }

        if (rp.maxChanges >= 0) {
            request.numF = rp.maxChanges
        }

        if (rp.preferredStartLocations.isNotEmpty()) {
            request.frontPreselectionL = rp.preferredStartLocations.toStationList()
        }

        if (rp.preferredTargetLocations.isNotEmpty()) {
            request.backPreselectionL = rp.preferredTargetLocations.toStationList()
        }
    }

    private fun applyDateOptions(request: TripSearchRequest, rp: ConnectionRequest) {
        val date = rp.date
        if (date != null) {
            request.outDate = date.toHciDate()
            request.outTime = date.toHciTime()
        }
        // The period is written only when it is positive, so 0 keeps whatever period the request
        // already had.
        if (rp.period > 0) request.period = rp.period
    }

    fun convertRequest(request: ConnectionRequestBuilder, rp: ConnectionRequest) {
        applyDateOptions(request, rp)

        if (rp.mode == ConnectionRequest.RequestMode.INTERVAL_PUSH) {
            optionsConverter.fillTargetRequest(request, rp)
        } else {
            // The builder is passed as both arguments of fillRequest, so it is filled in place.
            optionsConverter.fillRequest(request, request, rp)
            // This runs after fillRequest, so where both set the same field, the values set here
            // win.
            applyRequestOptions(request, rp)
        }
    }

    /**
     * Every location goes into one Preselection with GIS profile type F. For example, three
     * locations produce a list holding one Preselection with three nodes.
     */
    private fun List<Location>.toStationList() = listOf(
        Preselection(
            gisProfile = GisFilterProfile(HCIGisType.F),
            nodes = map { HCIPreselectionNode(LocationConverter.toLocationRef(it)) }
        )
    )

}
