/*
 * Builds the HCI request that converts one reconstruction context string and hands out the
 * BaimContextParser that reads the answer. The request body comes from
 * createReconstructionRequest, gets the context set on it, and is wrapped through
 * buildSingleRequest.
 */
package de.talnolor.hci.handler

import de.talnolor.data.hci.createReconstructionRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.parser.BaimContextParser
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Handler for the reconstruction service of HCI.
 */
class ReconstructionHandler(version: String, language: String, authentication: HciInterfaceAuthentication, configuration: HciInterfaceConfiguration, client: HciInterfaceClient) : BaseHciHandler(version, language, authentication, configuration, client, null) {
    private val parser: BaimContextParser = BaimContextParser()

    /**
     * Creates a request converting the given reconstruction context, or null if no request item is available.
     */
    fun getReconstructionContext(ctxRecon: String): HCIRequest? {
        val request = createReconstructionRequest()
        // When createReconstructionRequest gives null, no request is built and null goes back to
        // the caller.
        if (request != null) {
            // The context string is sent as a one-element list.
            request.ctxL = listOf(ctxRecon)
            return buildSingleRequest(request, HCIServiceMethod.RECONSTRUCTION_CONTEXT_CONVERTER)
        }
        return null
    }

    fun getParser(): BaimContextParser {
        return parser
    }
}
