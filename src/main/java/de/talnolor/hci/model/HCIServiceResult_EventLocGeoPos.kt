package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/*
* Returns the position of mobile event locations (e.g. a train).
* Result type: HCIServiceResult_EventLocGeoPos
*/
@Serializable
class HCIServiceResult_EventLocGeoPos(
    /*
* Indexing lists and references associated with this service result
*/
    var common: CommonData? = null,

    /*
* List of additional information for the mobile event location.
*/
    var evtLocL: List<HCIEventLocation> = listOf(),

    /*
* Additional technical messages about the result of the request.
*/
    var techMsgL: List<String> = listOf()
) : HCIServiceResult()
