/*
 * Builds a single SHARE_TRIP request for one connection and hands out the parser that reads the
 * reply. Request framing and the conversion of the share mode come from the inherited export-mode
 * handler.
 */
package de.talnolor.hci.handler

import de.talnolor.data.Connection
import de.talnolor.data.ShareType
import de.talnolor.hci.delegate.HciCallDelegate
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HciShareTripRequest
import de.talnolor.hci.parser.ShareTripResultParser
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

internal class ShareTripHandler(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient,
    callDelegate: HciCallDelegate?
) : ExportModeHandler(version, language, authentication, configuration, client, callDelegate) {
    /**
     * One parser is created per handler, and every getParser call returns that same instance.
     */
    private val parser = ShareTripResultParser()

    fun createShareTripRequest(connection: Connection, mode: ShareType): HCIRequest {
        // Throws IllegalArgumentException when the connection has no reconstruction key, because
        // the request is keyed on it. Only the single given mode is sent, after toTextMode
        // converts it.
        val param = HciShareTripRequest(
            requireNotNull(connection.reconstructionKey) { "reconstruction key must not be null" },
            modes = listOf(toTextMode(mode))
        )
        return buildSingleRequest(param, HCIServiceMethod.SHARE_TRIP)
    }

    fun getParser(): ShareTripResultParser {
        return parser
    }

}
