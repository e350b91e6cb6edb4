package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/*
* Returns detailed information for locations specified by the service
*request (ref).
* Result type: HCIServiceResult_LocDetails
*/
@Serializable
class HCIServiceResult_LocDetails(
    /*
* Indexing lists and references associated with this service result.
*/
    var common: CommonData? = null,

    /*
* List of additional information for clear presentation at each
*position of a mobile event location.
*/
    var evtLocL: List<HCIEventLocation> = listOf(),

    /*
* List of basic information about the stations.
*/
    var locL: List<HCILocation> = listOf(),

    /*
* Additional technical messages about the result of the request.
*/
    var techMsgL: List<String> = listOf()
) : HCIServiceResult()
