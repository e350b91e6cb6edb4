/*
 * Turns tariff request parameters into a request with one TARIFF_SEARCH frame and supplies a
 * journey response parser for the reply. createTariffRequest builds the frame through
 * buildTariffRequest and passes it to the inherited buildRequest. The parser is created the first
 * time getParser is called and is reused after that.
 */
package de.talnolor.hci.handler

import de.talnolor.data.hci.toHciDate
import de.talnolor.data.hci.toHciTime
import de.talnolor.data.request.tariff.TalnolorTariffRequestParams
import de.talnolor.hci.handler.converter.LocationConverter
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.TariffSearchRequest
import de.talnolor.hci.parser.JourneyResponseParser
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import java.util.LinkedList

internal class TariffHandler(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : BaseHciHandler(version, language, authentication, configuration, client, null) {
    /**
     * Kotlin's default lazy is synchronized, so the parser is built only once, even if the first
     * requests come from several threads at the same time.
     */
    private val parserLazy = lazy(::JourneyResponseParser)

    private fun buildTariffRequest(params: TalnolorTariffRequestParams): HCIServiceRequestFrame {
        val ctx = TariffSearchRequest()
        // Origin and destination go through the same LocationConverter.toLocationRef mapping used
        // for trip preselections.
        ctx.dep = LocationConverter.toLocationRef(params.origin)
        ctx.arr = LocationConverter.toLocationRef(params.destination)
        // A null date leaves both travelDate and travelTime null. Otherwise both fields are
        // derived from the same date value, so the day and the time always agree.
        ctx.travelDate = params.date?.toHciDate()
        ctx.travelTime = params.date?.toHciTime()
        // The tariff context is copied as given, so a null context stays null in the request.
        ctx.trfCtx = params.tariffContext

        return HCIServiceRequestFrame(ctx, HCIServiceMethod.TARIFF_SEARCH)
    }

    fun createTariffRequest(param: TalnolorTariffRequestParams): HCIRequest {
        // buildRequest takes a list of frames. A tariff request always carries exactly one
        // TARIFF_SEARCH frame.
        val requests = LinkedList<HCIServiceRequestFrame>()
        requests.add(buildTariffRequest(param))
        return buildRequest(requests)
    }

    fun getParser(): JourneyResponseParser {
        return lazyParser()
    }

    private fun lazyParser(): JourneyResponseParser {
        return parserLazy.value
    }

}
