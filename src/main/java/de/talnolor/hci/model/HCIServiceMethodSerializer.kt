@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Serializer for [HCIServiceMethod] that maps each constant to its serial name.
 */
@OptIn(InternalSerializationApi::class)
public object HCIServiceMethodSerializer : KSerializer<HCIServiceMethod> by createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIServiceMethod", HCIServiceMethod.values(), arrayOf("BestPriceSearch", "BookingAssortment", "BookingData", "BookingValidation", "ChatMessageSearch", "ChatMessageStore", "CheckInJourneySearch", "CheckInJourneyStore", "CheckInLocationSearch", "CheckInLocationStore", "CheckInTripSearch", "CheckInTripStore", "DataStoreLoad", "EventLocGeoPos", "FeedbackMail", "FeedbackSearch", "FeedbackStore", "FeederBoard", "FetcherBoard", "GeoFeatureDetails", "GeoFeatureGeoPos", "GisRoute", "GisSearch", "GraphGeoPos", "HimAffect", "HimDetails", "HimGeoPos", "HimMatch", "HimSearch", "JourneyCourse", "JourneyDetails", "JourneyGeoPos", "JourneyGraph", "JourneyMatch", "JourneyStructGraphPos", "JourneyTrackMatch", "JourneyTree", "LineDetails", "LineGeoPos", "LineMatch", "LineSearch", "LocDetails", "LocGeoPos", "LocGeoReach", "LocGraph", "LocMatch", "LocPreselection", "LocSearch", "LocWalkDetails", "LocWalkSearch", "MatchMe", "MultiStationBoard", "NearbyStationBoard", "NotificationSearch", "NotificationStore", "OneFieldSearch", "PartialSearch", "RatingSearch", "RatingStore", "Reconstruction", "ReconstructionContextConverter", "SearchOnTrip", "ServerInfo", "ShareLocation", "ShareTrip", "ShareTripSearch", "StationBoard", "StructGraph", "SubscrChannelConfirm", "SubscrChannelCreate", "SubscrChannelDelete", "SubscrChannelSendDetails", "SubscrChannelUpdate", "SubscrCreate", "SubscrDelete", "SubscrDetails", "SubscrNotification", "SubscrSearch", "SubscrStatus", "SubscrUpdate", "SubscrUserCreate", "SubscrUserDelete", "SubscrUserDetails", "SubscrUserUpdate", "SubscrValidate", "TariffSearch", "TripSearch", "UserLogin", "UserSearch", "UserStore"), arrayOf(
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null), null)
