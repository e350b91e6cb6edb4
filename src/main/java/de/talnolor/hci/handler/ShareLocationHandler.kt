/*
 * Builds HCI requests for sharing one location, optionally with a date and time, in the text form
 * chosen by the ShareType. The share mode comes from toTextMode in ExportModeHandler and the
 * location reference from LocationConverter, and buildSingleRequest wraps the finished body. The
 * answer is read with the ShareLocationResultParser from getParser. Unlike the other handlers,
 * this one passes its optional call delegate on to its base class.
 */
package de.talnolor.hci.handler

import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.ShareType
import de.talnolor.data.hci.toHciDate
import de.talnolor.data.hci.toHciTime
import de.talnolor.hci.delegate.HciCallDelegate
import de.talnolor.hci.handler.converter.LocationConverter
import de.talnolor.hci.model.Activity2
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.ShareLocationRequest
import de.talnolor.hci.parser.ShareLocationResultParser
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class ShareLocationHandler(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient,
    delegate: HciCallDelegate?
) : ExportModeHandler(version, language, authentication, configuration, client, delegate) {
    // ---------------------------------------------------------------------------------------------
    // members
    //
    private val parser: ShareLocationResultParser

    // ---------------------------------------------------------------------------------------------
    // constructor
    //
    init {
        // The parser is created once here and returned unchanged by getParser.
        this.parser = ShareLocationResultParser()
    }

    // ---------------------------------------------------------------------------------------------
    // public methods
    //

    /**
     * Creates a HCIServiceRequestItem for sharing the location
     */
    fun createShareLocationRequest(
        location: Location,
        l: DateTimeValue?,
        exportMode: ShareType
    ): HCIRequest {
        // The activity is fixed to SRV for every share request.
        val activity: Activity2 = Activity2.SRV
        // Time and date are both taken from l or both left null, so a share without l carries
        // neither.
        val time: String? = if ((l != null)) l.toHciTime() else null
        val date: String? = if ((l != null)) toHciDate(l) else null

        // The request is not forwarded and asks for exactly one share mode. A null result from
        // toLocationRef throws NullPointerException.
        return buildSingleRequest(
            ShareLocationRequest(
                loc = LocationConverter.toLocationRef(location)!!,
                act = activity,
                forward = false,
                modes = mutableListOf(toTextMode(exportMode)),
                date = date,
                time = time
            ),
            HCIServiceMethod.SHARE_LOCATION
        )
    }

    // ---------------------------------------------------------------------------------------------
    // property access
    //
    fun getParser(): ShareLocationResultParser {
        return parser
    }
}
