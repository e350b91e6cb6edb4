/*
 * Maps alternative names onto HCI model classes and enums through typealiases, which create no new
 * types: an alias and its target are the same class, with the same serial name, companion members
 * and constants. Several targets carry more than one alias, and some aliases point at other
 * aliases; Kotlin resolves these to the final class whatever the declaration order. Renaming or
 * removing a target breaks every alias of it. Typealiases share the package namespace with
 * classes, so a new alias can't reuse the name of an existing class.
 */
package de.talnolor.hci.model

// Two names of one model class: its HCI name (the serial name) and the other name that callers
// use. Where only Java callers name it, the class carries their name (Java can't see an alias);
// the alias joins the other name to it.

typealias HCIJourneyFilter = JourneyFilter
/**
 * HCIJourneyFilterType here and JourneyFilterType below both name FilterType, so values typed with
 * either name are interchangeable.
 */
typealias HCIJourneyFilterType = FilterType
typealias FareEntity = HCIFareEntity
/**
 * HCISubscrChannelOption here and SubscrOption further down are both SubscrChannelOption.
 */
typealias HCISubscrChannelOption = SubscrChannelOption
typealias TariffRef = HCITariffRef
typealias RevitalizedLocationState = HCIRevitalizedLocationState
typealias HCIConnectionGroupRequest = ConnectionGroupRequest
typealias Behavior = HCIReconstructionBehaviour
typealias HCISubscrRSS = SubscriptionRss
typealias FilterMode = HCIJourneyFilterMode
typealias JourneyFilterType = FilterType
/**
 * Companion calls go through the alias: SubscrOptionType.fromName gives UNDEF for an unknown name,
 * while fromValue throws IllegalArgumentException.
 */
typealias SubscrOptionType = HCISubscrChannelOptionType
typealias HCISubscrResultCode = ResultCode
typealias HCIPolylineEncoding = PolyEncryption
typealias HCIGeoFeatureType = GeoFeatureType
typealias TreeNodeType = HCIJourneyTreeNodeType
typealias GisFilterMode = HCIGisFilterMode
typealias HCIHimMatchAffectedRouteDirection = HimMatchAffectedRouteDirection
typealias HciTrainCompositionPs = HCITrainCompositionPS
typealias HCIServiceResult_SubscrDelete = SubscrDelete
typealias SubscrOption = SubscrChannelOption
typealias ObfusMode = HCIObfuscationMode
typealias HCIPlaceType = HCIMCPPlaceType
/**
 * SegmentType is HCIParallelJourneyType, so its values are THROUGHCOACH, TIETHROUGH, UNDEF and
 * UNION.
 */
typealias SegmentType = HCIParallelJourneyType
typealias HCIFilterType = HCIClientFilterGuiType
typealias HCITrainComposition = TrainComposition
typealias DirectionInfo = HCISimpleTrainCompositionLeavingDirection
typealias XmlElement = HCIRatingKey
typealias HCITextMode = HCITextInstructionMode
typealias HCITextType = TextInstructionType
/**
 * HCIValidInterval is HCIDateTimeInterval itself; the alias adds no check on the interval.
 */
typealias HCIValidInterval = HCIDateTimeInterval
typealias PlatformType = HCIPlatformType
typealias LocationField = HCILocationField
typealias LocationFilterMode = HCILocationFilterMode
/**
 * ChannelType.fromName and fromValue likewise reach HCISubscrChannelType's companion, with the
 * same UNDEF fallback and the same exception.
 */
typealias ChannelType = HCISubscrChannelType
/**
 * HciReservationState differs from HCIReservationState only in letter case; Kotlin names are
 * case-sensitive, so both names exist side by side.
 */
typealias HciReservationState = HCIReservationState
typealias HciSubGroupSelectionMode = HCISubGroupSelectionMode
/**
 * HciCountL's default MessageContentType.U resolves through this alias to HCIMessageContentType.U.
 */
typealias MessageContentType = HCIMessageContentType
typealias MessageStyleType = HCIMessageStyleType
typealias ProductFilter2 = HCIOneFieldSearchRequestType
typealias ShapeType = HCIShapeType
typealias SortType = HCIStationBoardSortType

// Names that callers give to HCI model classes other than their declaration.

/** The field (S start, D destination, V via) a location match is for. */
typealias LocationRole = HCILocationField

/** A tariff answer's status code; RELOAD asks for client interaction. */
typealias HciReloadType = HCIStatusCode

/**
 * Names with an underscore, such as HCIServiceResult_StationBoard, appear on either side of the
 * equals sign: sometimes as the alias, sometimes as the target, as with TripSearchRequest next.
 * When looking a class up, search both sides.
 */
typealias HCIServiceResult_StationBoard = HCIServiceResultStationBoard
/**
 * TripSearchRequest and SearchOptions both name HCIServiceRequest_TripSearch, so a request built
 * under one name is the other.
 */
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
/**
 * HCIProduct.msgL is declared with this alias; FilterIndexHolder further down names the same
 * HCIMessage class.
 */
typealias HciMessage = HCIMessage
/**
 * Coordinate here and HCICoordinate below are both HCICoord.
 */
typealias Coordinate = HCICoord
typealias HciGridItem = HCIGridItem
typealias HCICoordinate = HCICoord
typealias HciServiceResultTripSearch = HCIServiceResult_TripSearch
typealias HCIServiceResult_SubscrUserDelete = SubscrUserDeleteResult
typealias HCIServiceRequest_SubscrSearch = SubscrSearchRequest
/**
 * BookingData points at the alias BookingResult, which resolves to HCIBookingResult, so all three
 * names are one class.
 */
typealias BookingData = BookingResult
typealias FilterIndexHolder = HCIMessage
// The search options that the trip search request carries (its bestprice/iOS/Android fields,
// cMZE, cTFS, periods): the property references other than BestPriceSearch's are bound to it.
typealias SearchOptions = HCIServiceRequest_TripSearch

typealias TariffSearchRequest = HCIServiceRequest_TariffSearch
typealias SubscrUpdateRequest = HCIServiceRequest_SubscrUpdate
/**
 * Removing or renaming this alias also breaks BookingData above, which is declared through it.
 */
typealias BookingResult = HCIBookingResult
/**
 * HCIServiceResultFrame is only an alias, so look for its declaration under the name
 * ServiceResultFrame.
 */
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

typealias JourneyHimMsg = HCIJourneyHimMsg
typealias HCISubscrResultCon = HciSubscrResultCon
typealias HCISubscrResultRSS = SubscrResultRss
/**
 * HCITrafficMessage.polyG is typed through this alias.
 */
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
