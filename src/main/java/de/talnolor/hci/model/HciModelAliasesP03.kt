package de.talnolor.hci.model

// Names that callers use for model classes declared under their HCI names.

typealias TariffSearchRequest = HCIServiceRequest_TariffSearch
typealias SubscrUpdateRequest = HCIServiceRequest_SubscrUpdate
typealias BookingResult = HCIBookingResult
typealias HCIServiceResultFrame = ServiceResultFrame
typealias HCIServiceResult_JourneyDetails = JourneyDetailsResult
typealias HCIServiceResult_Reconstruction = HCIServiceResultReconstruction
typealias HCIServiceResult_LocGeoPos = LocGeoPosResult
typealias HCIServiceResult_SubscrUpdate = SubscrUpdateResult
typealias HCISubscrCon = SubscribedConnection
typealias HCISubscrJourney = SubscrJourney
typealias HCIServiceRequest_SearchOnTrip = SearchOnTripRequest
typealias HCIServiceResult_SearchOnTrip = HCIServiceResultSearchOnTrip
typealias HCIJourneyFreq = JourneyFreq
typealias HCISubscrEventRT = RtEvent
typealias HCITariffInfoBoxGroup = TariffInfoBoxGroup
typealias HCIGisRoute = GisRoute
typealias HCIServiceResult_GisRoute = GisRouteResult
typealias HCIServiceResult_HimSearch = HimSearchResult
typealias HCIServiceResult_LineDetails = LineDetailsResult
typealias HCIServiceResult_LocMatch = ServiceResultLocMatch
typealias HCIServiceResult_LocSearch = LocSearchResult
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
