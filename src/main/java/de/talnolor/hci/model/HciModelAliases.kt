package de.talnolor.hci.model

// The HCI names (the classes' serial names) that callers use for model classes declared under
// another name: each alias joins the two names.

typealias HCIJourneyFilter = JourneyFilter
typealias HCIJourneyFilterType = FilterType
typealias HCIReservationState = HciReservationState
typealias HCIFareEntity = FareEntity
typealias HCISubscrChannelOption = SubscrChannelOption
typealias HCITariffRef = TariffRef
typealias HCIRevitalizedLocationState = RevitalizedLocationState
typealias HCIPlatformType = PlatformType
typealias HCIConnectionGroupRequest = ConnectionGroupRequest
typealias HCILocationField = LocationField
typealias HCILocationFilterMode = LocationFilterMode
typealias HCIReconstructionBehaviour = Behavior
typealias HCISubscrRSS = SubscriptionRss
typealias FilterMode = HCIJourneyFilterMode
typealias JourneyFilterType = FilterType
typealias SubscrOptionType = HCISubscrChannelOptionType
typealias HCISubscrChannelType = ChannelType
typealias HCISubscrResultCode = ResultCode
typealias HCIPolylineEncoding = PolyEncryption
typealias GeoFeatureType = HCIGeoFeatureType
typealias TreeNodeType = HCIJourneyTreeNodeType
typealias GisFilterMode = HCIGisFilterMode
typealias HCIHimMatchAffectedRouteDirection = HimMatchAffectedRouteDirection
typealias HciTrainCompositionPs = HCITrainCompositionPS
typealias HCIServiceResult_SubscrDelete = SubscrDelete
typealias SubscrOption = SubscrChannelOption
