/*
 * Serializes HCIServiceRequestFrame to and from JSON, choosing the concrete type of its req body
 * from the frame's meth value. When encoding, the frame is first turned into a JSON object by its
 * generated serializer, and then the "req" entry is replaced with the body encoded by the
 * serializer for that method. When decoding, the frame is decoded by the generated serializer, and
 * then "req" is decoded again with the serializer for that method and assigned back. Both
 * directions work only with a JSON format, because the encoder and decoder are cast to their JSON
 * interfaces.
 */
package de.talnolor.hci.model

import de.talnolor.data.json.TalnolorJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class ServiceRequestFrameSerializer : KSerializer<HCIServiceRequestFrame> {

    /**
     * Every intermediate encode and decode goes through this shared instance rather than the outer
     * encoder's format, so its settings govern both the frame and the body conversions.
     */
    val json = TalnolorJson.json

    /**
     * Reuses the generated frame descriptor, so the reported shape is that of the plain frame,
     * even though req is rewritten on the way in and out.
     */
    override val descriptor: SerialDescriptor = HCIServiceRequestFrame.serializer().descriptor

    override fun serialize(encoder: Encoder, value: HCIServiceRequestFrame) {
        // The object is copied into a mutable map so that the generically encoded req entry can be
        // overwritten; every other key keeps exactly what the generated serializer produced.
        val baseObj =
            json.encodeToJsonElement(HCIServiceRequestFrame.serializer(), value).jsonObject.toMutableMap()
        // The request body is encoded with the serializer matching the frame's method
        baseObj["req"] = encodeRequest(serializerFor(value.meth), value.req)
        (encoder as JsonEncoder).encodeJsonElement(JsonObject(baseObj))
    }

    override fun deserialize(decoder: Decoder): HCIServiceRequestFrame {
        // A non-JSON decoder fails here with a ClassCastException, before anything is read.
        val jsonElement = (decoder as JsonDecoder).decodeJsonElement()
        // The same element is decoded twice, once here for the frame fields including meth, and
        // once below for the body, because meth must be known before the body's type can be
        // chosen.
        val serviceRequestFrame =
            json.decodeFromJsonElement(HCIServiceRequestFrame.serializer(), jsonElement)
        // If the "req" key is absent, the frame keeps whatever req the generated serializer
        // produced.
        val reqElement = jsonElement.jsonObject["req"] as? JsonElement
        if (reqElement != null) {
            // The unchecked cast lets the result be assigned to the frame's req field. For
            // example, with meth "StationBoard" the element is decoded as a StationBoardRequest.
            json.decodeFromJsonElement(
                (serializerFor(serviceRequestFrame.meth) as KSerializer<HCIServiceRequest>),
                reqElement
            )?.let {
                // The frame is changed in place, so req must stay a mutable property of
                // HCIServiceRequestFrame.
                serviceRequestFrame.req = it
            }
        }
        return serviceRequestFrame
    }

    /**
     * The type parameter T lets the out-projected serializer returned by serializerFor be used for
     * encoding. The cast to T is erased at runtime, so if a request does not match its frame's
     * meth, the error only shows up inside the chosen serializer.
     */
    fun <T : HCIServiceRequest> encodeRequest(serializer: KSerializer<T>, value: HCIServiceRequest?): JsonElement {
        return json.encodeToJsonElement(serializer, value as T)
    }

    /**
     * Matches method.value exactly and case-sensitively against a fixed table. For example,
     * "HimDetails" yields HimDetailsRequest.serializer(), while any unlisted name throws an
     * IllegalStateException that names the method. A new request type must be added here for both
     * serialize and deserialize to handle it.
     */
    fun serializerFor(method: HCIServiceMethod): KSerializer<out HCIServiceRequest> =
        when (method.value) {
            "TripSearch" -> TripSearchRequest.serializer()
            "PartialSearch" -> PartialSearchRequest.serializer()
            "EventLocGeoPos" -> ServiceRequestEventLocGeoPos.serializer()
            "UserLogin" -> UserLogin.serializer()
            "UserStore" -> UserStore.serializer()
            "NotificationStore" -> NotificationStoreRequest.serializer()
            "TariffSearch" -> HCIServiceRequest_TariffSearch.serializer()
            "MatchMe" -> MatchMeRequest.serializer()
            "SubscrChannelUpdate" -> HCIServiceRequestSubscrChannelUpdate.serializer()
            "ShareLocation" -> ShareLocationRequest.serializer()
            "FeedbackSearch" -> FeedbackSearchRequest.serializer()
            "SubscrChannelConfirm" -> SubscrChannelConfirm.serializer()
            "FeedbackMail" -> FeedbackMailRequest.serializer()
            "CheckInLocationStore" -> HCIServiceRequestCheckInLocationStore.serializer()
            "BestPriceSearch" -> BestPriceSearch.serializer()
            "HimMatch" -> HimMatchRequest.serializer()
            "OneFieldSearch" -> OneFieldSearchRequest.serializer()
            "GraphGeoPos" -> HCIServiceRequestGraphGeoPos.serializer()
            "GeoFeatureGeoPos" -> HciGeoFeatureGeoPosRequest.serializer()
            "StructGraph" -> StructGraphRequest.serializer()
            "FeedbackStore" -> ServiceRequestFeedbackStore.serializer()
            "LocDetails" -> LocDetailsRequest.serializer()
            "JourneyGraph" -> JourneyGraphRequest.serializer()
            "JourneyMatch" -> JourneyMatchRequest.serializer()
            "SubscrUserCreate" -> SubscrUserCreateRequest.serializer()
            "SubscrUserDelete" -> SubscrUserDeleteRequest.serializer()
            "UserSearch" -> UserSearchRequest.serializer()
            "JourneyDetails" -> JourneyDetailsRequest.serializer()
            "LineDetails" -> HciLineDetailsRequest.serializer()
            "SubscrCreate" -> SubscrCreateRequest.serializer()
            "SubscrDelete" -> SubscrDeleteRequest.serializer()
            "RatingSearch" -> RatingSearchRequest.serializer()
            "CheckInTripStore" -> CheckInTripStore.serializer()
            "LocGeoReach" -> HCIServiceRequest_LocGeoReach.serializer()
            "CheckInTripSearch" -> CheckInTripSearchRequest.serializer()
            "CheckInLocationSearch" -> HciServiceRequestCheckInLocationSearch.serializer()
            "SubscrDetails" -> SubscriptionDetails.serializer()
            "ChatMessageStore" -> HciServiceRequestChatMessageStore.serializer()
            "SubscrUserUpdate" -> SubscrUserUpdateRequest.serializer()
            "ChatMessageSearch" -> ChatMessageSearchRequest.serializer()
            "SubscrSearch" -> SubscrSearchRequest.serializer()
            "SubscrStatus" -> HciServiceRequestSubscrStatus.serializer()
            "CheckInJourneyStore" -> CheckInJourneyStoreRequest.serializer()
            "GeoFeatureDetails" -> GeoFeatureDetailsRequest.serializer()
            "Reconstruction" -> HCIServiceRequest_Reconstruction.serializer()
            "SubscrUpdate" -> HCIServiceRequest_SubscrUpdate.serializer()
            "StationBoard" -> StationBoardRequest.serializer()
            "NotificationSearch" -> NotificationSearchRequest.serializer()
            "LocGeoPos" -> LocGeoPosRequest.serializer()
            "BookingAssortment" -> HCIServiceRequest_BookingAssortment.serializer()
            "SearchOnTrip" -> SearchOnTripRequest.serializer()
            "ServerInfo" -> ServerInfo.serializer()
            "LineMatch" -> LineMatchRequest.serializer()
            "SubscrNotification" -> HciServiceRequestSubscrNotification.serializer()
            "GisSearch" -> HCIServiceRequestGisSearch.serializer()
            "LocSearch" -> HCIServiceRequestLocSearch.serializer()
            "ShareTrip" -> HciShareTripRequest.serializer()
            "DataStoreLoad" -> DataStoreLoadRequest.serializer()
            "JourneyStructGraphPos" -> JourneyStructGraphPosRequest.serializer()
            "SubscrValidate" -> SubscrValidateRequest.serializer()
            "CheckInJourneySearch" -> CheckInJourneySearchRequest.serializer()
            "JourneyCourse" -> JourneyCourse.serializer()
            "HimAffect" -> HCIServiceRequest_HimAffect.serializer()
            "GisRoute" -> GisRouteRequest.serializer()
            "JourneyGeoPos" -> JourneyGeoPos.serializer()
            "SubscrChannelSendDetails" -> HCIServiceRequest_SubscrChannelSendDetails.serializer()
            "HimGeoPos" -> ServiceRequestHimGeoPos.serializer()
            "LocWalkDetails" -> LocWalkDetailsRequest.serializer()
            "LineGeoPos" -> LineGeoPosRequest.serializer()
            "JourneyTrackMatch" -> JourneyTrackMatch.serializer()
            "HimSearch" -> HCIServiceRequest_HimSearch.serializer()
            "JourneyTree" -> JourneyTreeRequest.serializer()
            "LineSearch" -> LineSearchRequest.serializer()
            "LocWalkSearch" -> LocWalkSearchRequest.serializer()
            "SubscrUserDetails" -> SubscrUserDetailsRequest.serializer()
            "LocGraph" -> LocGraphRequest.serializer()
            "LocMatch" -> LocMatchRequest.serializer()
            "BookingValidation" -> HCIServiceRequest_BookingValidation.serializer()
            "BookingData" -> ServiceRequestBookingData.serializer()
            "SubscrChannelCreate" -> SubscrChannelCreateRequest.serializer()
            "SubscrChannelDelete" -> ChannelDeleteRequest.serializer()
            "RatingStore" -> HCIServiceRequest_RatingStore.serializer()
            "ReconstructionContextConverter" -> ReconstructionContext.serializer()
            "HimDetails" -> HimDetailsRequest.serializer()
            else -> throw IllegalStateException("HCIServiceRequestFrame serializer not found for $method")
        }
}
