package de.talnolor.hci.model

// Two names of one model class: its HCI name (the serial name) and the other name that callers
// use. Where only Java callers name it, the class carries their name (Java can't see an alias);
// the alias joins the other name to it.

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
