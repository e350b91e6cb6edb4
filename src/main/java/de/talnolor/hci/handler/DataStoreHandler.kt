/*
 * Builds the HCI request that loads one data store entry and hands out the ResultParser that reads
 * the answer. Callers take the request from loadDataStore and parse the reply with the parser from
 * getParser, which is created once per handler.
 */
package de.talnolor.hci.handler

import de.talnolor.hci.delegate.HciCallDelegate
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.DataStoreLoadRequest
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.parser.ResultParser
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Handler for loading entries of the data store.
 */
class DataStoreHandler @JvmOverloads constructor(
    version: String?,
    language: String?,
    authentication: HciInterfaceAuthentication?,
    configuration: HciInterfaceConfiguration?,
    client: HciInterfaceClient?,
    delegate: HciCallDelegate? = null
) : BaseHciHandler(version, language, authentication, configuration, client, delegate) {
    private val parser: ResultParser = ResultParser()

    /**
     * Wraps the id in a DataStoreLoadRequest and builds one request for DATA_STORE_LOAD through
     * buildSingleRequest; the nullable return type comes straight from that call.
     */
    fun loadDataStore(id: String): HCIRequest? {
        return buildSingleRequest(
            DataStoreLoadRequest(id),
            HCIServiceMethod.DATA_STORE_LOAD
        )
    }

    fun getParser(): ResultParser {
        return parser
    }
}
