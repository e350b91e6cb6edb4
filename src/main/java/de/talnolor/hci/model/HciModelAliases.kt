package de.talnolor.hci.model

// Two names of one model class: its HCI name (the serial name) and the other name that callers
// use. Where only Java callers name it, the class carries their name (Java can't see an alias);
// the alias joins the other name to it.

typealias HCIJourneyFilter = JourneyFilter
typealias HCIJourneyFilterType = FilterType
typealias FareEntity = HCIFareEntity
typealias HCISubscrChannelOption = SubscrChannelOption
typealias TariffRef = HCITariffRef
typealias RevitalizedLocationState = HCIRevitalizedLocationState
typealias HCIConnectionGroupRequest = ConnectionGroupRequest
typealias Behavior = HCIReconstructionBehaviour
typealias HCISubscrRSS = SubscriptionRss
typealias FilterMode = HCIJourneyFilterMode
typealias JourneyFilterType = FilterType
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
typealias SegmentType = HCIParallelJourneyType
typealias HCIFilterType = HCIClientFilterGuiType
typealias HCITrainComposition = TrainComposition
typealias DirectionInfo = HCISimpleTrainCompositionLeavingDirection
typealias XmlElement = HCIRatingKey
typealias HCITextMode = HCITextInstructionMode
typealias HCITextType = TextInstructionType
typealias HCIValidInterval = HCIDateTimeInterval
typealias PlatformType = HCIPlatformType
typealias LocationField = HCILocationField
typealias LocationFilterMode = HCILocationFilterMode
typealias ChannelType = HCISubscrChannelType
typealias HciReservationState = HCIReservationState
typealias HciSubGroupSelectionMode = HCISubGroupSelectionMode
typealias MessageContentType = HCIMessageContentType
typealias MessageStyleType = HCIMessageStyleType
typealias ProductFilter2 = HCIOneFieldSearchRequestType
typealias ShapeType = HCIShapeType
typealias SortType = HCIStationBoardSortType
