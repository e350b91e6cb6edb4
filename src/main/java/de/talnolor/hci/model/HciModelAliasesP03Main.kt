package de.talnolor.hci.model

// The HCI names (the classes' serial names) and the other names that callers in the rest of the
// app use for model classes of this package declared under another name: each alias joins the two.

typealias JourneyHimMsg = HCIJourneyHimMsg
typealias HCISubscrResultCon = HciSubscrResultCon
typealias HCISubscrResultRSS = SubscrResultRss
typealias PolylineGroup = HCIPolylineGroup
typealias HCIServiceRequest_JourneyMatch = JourneyMatchRequest
typealias HCIServiceRequest_LineDetails = HciLineDetailsRequest
typealias HCIServiceRequest_OneFieldSearch = OneFieldSearchRequest
typealias HCIServiceRequest_ServerInfo = ServerInfo
typealias HciTariffRequest = HCITariffRequest
typealias ScoringType = HCIConnectionScoringType
typealias HciBookingObj = HCIBookingObj
typealias HCIDrawableLineStyleType = DrawableLineStyleType
typealias LocationType = HCILocationType
typealias DataStoreLoadResult = HCIServiceResult_DataStoreLoad
typealias Activity2 = HCIShareLocationAction
typealias HciPartialSearchReplacement = HCIPartialSearchReplacement
