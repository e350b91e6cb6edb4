package de.talnolor.hci.model

// Two names of one model class: its HCI name (the serial name) and the other name that callers
// use. Where only Java callers name it, the class carries their name (Java can't see an alias);
// the alias joins the other name to it.

typealias TariffSearchRequest = HCIServiceRequest_TariffSearch
typealias SubscrUpdateRequest = HCIServiceRequest_SubscrUpdate
typealias BookingResult = HCIBookingResult
typealias HCIServiceResultFrame = ServiceResultFrame
typealias HCIServiceResult_JourneyDetails = JourneyDetailsResult
typealias HCIServiceResult_Reconstruction = HCIServiceResultReconstruction
typealias LocGeoPosResult = HCIServiceResult_LocGeoPos
typealias HCIServiceResult_SubscrUpdate = SubscrUpdateResult
typealias HCISubscrCon = SubscribedConnection
typealias HCISubscrJourney = SubscrJourney
typealias SearchOnTripRequest = HCIServiceRequest_SearchOnTrip
typealias HCIServiceResultSearchOnTrip = HCIServiceResult_SearchOnTrip
typealias HCIJourneyFreq = JourneyFreq
typealias RtEvent = HCISubscrEventRT
typealias HCITariffInfoBoxGroup = TariffInfoBoxGroup
typealias GisRoute = HCIGisRoute
typealias GisRouteResult = HCIServiceResult_GisRoute
typealias HimSearchResult = HCIServiceResult_HimSearch
typealias HCIServiceResult_LineDetails = LineDetailsResult
typealias ServiceResultLocMatch = HCIServiceResult_LocMatch
typealias LocSearchResult = HCIServiceResult_LocSearch
typealias HCIServiceResult_OneFieldSearch = ServiceResultOneFieldSearch
typealias HCIServiceRequest_GisRoute = GisRouteRequest
typealias HCIServiceRequest_JourneyDetails = JourneyDetailsRequest
typealias HCIServiceRequest_JourneyGeoPos = JourneyGeoPos
typealias HCILocationInput = LocMatchInput
typealias HCIServiceRequest_LocDetails = LocDetailsRequest
typealias HCIServiceRequest_LocGeoPos = LocGeoPosRequest
typealias HCIServiceRequest_LocGraph = LocGraphRequest
typealias HCIServiceRequest_LocMatch = LocMatchRequest
typealias HciGeoRing = HCIGeoRing
typealias HciClient = HCIClient
typealias Event = HCIEvent
