package de.talnolor.hci.model

// Two names of one model class: its HCI name (the serial name) and the other name that callers
// use. Where only Java callers name it, the class carries their name (Java can't see an alias);
// the alias joins the other name to it.

typealias HCIServiceResult_StationBoard = HCIServiceResultStationBoard
typealias TripSearchRequest = HCIServiceRequest_TripSearch
typealias HCIServiceResult_SubscrDetails = ServiceResultSubscrDetails
typealias HCIServiceResult_SubscrSearch = HciServiceResultSubscrSearch
typealias HCIServiceResult_SubscrChannelCreate = ServiceResultSubscrChannel
typealias HCIServiceResult_SubscrChannelDelete = SubscrChannelDeleteResult
typealias HCIServiceResult_SubscrChannelUpdate = SubscrChannelUpdateResult
typealias HCIServiceResult_SubscrCreate = HCIServiceResultSubscrCreate
typealias HCIServiceResult_SubscrUserCreate = SubscrUserCreateResult
typealias HCIServiceResult_SubscrUserDetails = ServiceResultSubscrUserDetails
typealias HCIServiceResult_SubscrUserUpdate = SubscrUserUpdateResult
typealias HCIServiceRequest_StationBoard = StationBoardRequest
typealias HCIServiceRequest_SubscrChannelCreate = SubscrChannelCreateRequest
typealias HCIServiceRequest_SubscrChannelDelete = ChannelDeleteRequest
typealias HCIServiceRequest_SubscrChannelUpdate = HCIServiceRequestSubscrChannelUpdate
typealias HCIServiceRequest_SubscrCreate = SubscrCreateRequest
typealias HCIServiceRequest_SubscrDelete = SubscrDeleteRequest
typealias HCIServiceRequest_SubscrDetails = SubscriptionDetails
typealias HCIServiceRequest_SubscrUserCreate = SubscrUserCreateRequest
typealias HCIServiceRequest_SubscrUserDetails = SubscrUserDetailsRequest
typealias HCIServiceRequest_SubscrUserUpdate = SubscrUserUpdateRequest
typealias HCILocationNGrammFilter = LocationNGrammFilter
typealias HciMessage = HCIMessage
typealias Coordinate = HCICoord
typealias HciGridItem = HCIGridItem
typealias HCICoordinate = HCICoord
typealias HciServiceResultTripSearch = HCIServiceResult_TripSearch
typealias HCIServiceResult_SubscrUserDelete = SubscrUserDeleteResult
typealias HCIServiceRequest_SubscrSearch = SubscrSearchRequest
typealias BookingData = BookingResult
typealias FilterIndexHolder = HCIMessage
// The search options that the trip search request carries (its bestprice/iOS/Android fields,
// cMZE, cTFS, periods): the property references other than BestPriceSearch's are bound to it.
typealias SearchOptions = HCIServiceRequest_TripSearch
