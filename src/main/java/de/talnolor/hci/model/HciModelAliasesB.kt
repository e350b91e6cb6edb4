package de.talnolor.hci.model

// The HCI names (the classes' serial names) that callers use for model classes declared under
// another name: each alias joins the two names. They
// come into the build with the classes they name (part P03; BookingResult is still to be
// written by its owner, P03).

typealias HCIServiceResult_StationBoard = HCIServiceResultStationBoard
typealias HCIServiceRequest_TripSearch = TripSearchRequest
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
typealias HCIServiceResult_TripSearch = HciServiceResultTripSearch
typealias HCIServiceResult_SubscrUserDelete = SubscrUserDeleteResult
typealias HCIServiceRequest_SubscrSearch = SubscrSearchRequest
typealias BookingData = BookingResult
typealias FilterIndexHolder = HCIMessage
