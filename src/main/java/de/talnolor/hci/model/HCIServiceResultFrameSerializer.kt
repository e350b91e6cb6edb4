/*
 * Serializes a ServiceResultFrame to and from JSON, choosing the type of its "res" payload from
 * the frame's method name. Both directions run in two passes. First, the frame's generated
 * serializer handles every field. Then the "res" entry is rewritten (on encode) or re-read (on
 * decode) through the serializer picked by serializerForMethod. Both passes use the shared json
 * instance, and the encoder or decoder must be a JSON one because each side casts to JsonEncoder
 * or JsonDecoder.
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

class HCIServiceResultFrameSerializer : KSerializer<ServiceResultFrame> {

    /**
     * Reuses the generated frame descriptor, so to the format this serializer looks exactly like
     * the plain frame.
     */
    override val descriptor: SerialDescriptor

    /**
     * The init block reads only the generated serializer; json is declared later and would not yet
     * be set here.
     */
    init {
        descriptor = ServiceResultFrame.serializer().descriptor
    }

    /**
     * Casts the encoder to JsonEncoder, so any non-JSON format fails with a ClassCastException.
     */
    override fun serialize(encoder: Encoder, value: ServiceResultFrame) {
        // The generated serializer writes every field first; the map is made mutable so that only
        // the "res" key is overwritten afterwards.
        val hciServiceResultElementObject = json.encodeToJsonElement(ServiceResultFrame.serializer(), value).jsonObject.toMutableMap()
        // When result is null, nothing is replaced: whatever the generated serializer wrote for it
        // stays, and the method is never looked up.
        value.result?.let {
            // The method name picks the payload type, e.g. "TripSearch" encodes through
            // HciServiceResultTripSearch's serializer. An unknown or null method throws
            // IllegalStateException, but only when a result is present.
            encodeToJsonElement(serializerForMethod(value.method), it)?.let { element ->
                hciServiceResultElementObject["res"] = element
            }
        }
        (encoder as JsonEncoder).encodeJsonElement(JsonObject(hciServiceResultElementObject))
    }

    override fun deserialize(decoder: Decoder): ServiceResultFrame {
        // Reads the whole object once as a tree so it can be decoded twice without rereading the
        // stream.
        val element = (decoder as JsonDecoder).decodeJsonElement()
        // The first pass fills every field, including method, which the second pass needs.
        val result = json.decodeFromJsonElement(ServiceResultFrame.serializer(), element)

        // If the JSON has no "res" key, the frame keeps whatever result the first pass produced.
        element.jsonObject["res"]?.let {
            // Decoding fails here for an unknown or null method, even though the first pass
            // already succeeded; it also fails if "res" doesn't match the method's result type.
            val decoded = json.decodeFromJsonElement(serializerForMethod(result.method), it)
            // Only a non-null decoded value replaces the first-pass result.
            if (decoded != null) {
                result.result = decoded
            }
        }

        // The frame from the first pass is returned, with its result field updated in place.
        return result
    }

    /**
     * The unchecked cast lets a star-projected serializer from serializerForMethod accept a plain
     * HCIServiceResult. Because of erasure nothing is checked at this cast, so a result whose
     * class doesn't match the method fails inside the chosen serializer instead.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : HCIServiceResult> encodeToJsonElement(serializer: KSerializer<T>, value: HCIServiceResult): JsonElement? {
        return json.encodeToJsonElement(serializer, value as T)
    }

    // Picks the result serializer matching the wire name of the called service method
    private fun serializerForMethod(method: HCIServiceMethod?): KSerializer<out HCIServiceResult> {
        // Matches the method's exact, case-sensitive wire name. A null method falls through to the else
        // branch and throws.
        return when (method?.value) {

            "BestPriceSearch" -> BestPriceSearchResult.serializer()
            "BookingAssortment" -> BookingAssortmentResult.serializer()
            "BookingData" -> BookingDataResult.serializer()
            "BookingValidation" -> BookingValidationResult.serializer()
            "ChatMessageSearch" -> ChatMessageSearchResult.serializer()
            "ChatMessageStore" -> ChatMessageStore.serializer()
            "CheckInJourneySearch" -> CheckInJourneySearchResult.serializer()
            "CheckInJourneyStore" -> CheckInJourneyStoreResult.serializer()
            "CheckInLocationSearch" -> CheckInLocationSearchResult.serializer()
            "CheckInLocationStore" -> HciServiceResultCheckInLocationStore.serializer()
            "CheckInTripSearch" -> HciCheckInTripSearchResult.serializer()
            "CheckInTripStore" -> CheckInTripStoreResult.serializer()
            "DataStoreLoad" -> HCIServiceResult_DataStoreLoad.serializer()
            "EventLocGeoPos" -> HCIServiceResult_EventLocGeoPos.serializer()
            "FeedbackMail" -> FeedbackMailResult.serializer()
            "FeedbackSearch" -> FeedbackSearchResult.serializer()
            "FeedbackStore" -> FeedbackStoreResult.serializer()
            "GisRoute" -> GisRouteResult.serializer()
            "GisSearch" -> GisSearchResult.serializer()
            "GeoFeatureDetails" -> GeoFeatureDetailsResult.serializer()
            "GeoFeatureGeoPos" -> GeoFeatureGeoPosResult.serializer()
            "GraphGeoPos" -> GraphGeoPosResult.serializer()
            "HimAffect" -> HimAffect.serializer()
            "HimDetails" -> HimDetailsResult.serializer()
            "HimGeoPos" -> HimGeoPosResult.serializer()
            "HimMatch" -> HimMatchResult.serializer()
            "HimSearch" -> HimSearchResult.serializer()
            "JourneyCourse" -> HciServiceResultJourneyCourse.serializer()
            "JourneyDetails" -> JourneyDetailsResult.serializer()
            "JourneyGeoPos" -> JourneyGeoPosResult.serializer()
            "JourneyGraph" -> JourneyGraphResult.serializer()
            "JourneyMatch" -> JourneyMatch.serializer()
            "JourneyStructGraphPos" -> ServiceResultJourneyStructGraphPos.serializer()
            "JourneyTrackMatch" -> JourneyTrackMatchResult.serializer()
            "JourneyTree" -> JourneyTreeResult.serializer()
            "LineDetails" -> LineDetailsResult.serializer()
            "LineGeoPos" -> HciLineGeoPosResult.serializer()
            "LineMatch" -> LineMatchResult.serializer()
            "LineSearch" -> LineSearchResult.serializer()
            "LocDetails" -> HCIServiceResult_LocDetails.serializer()
            "LocGeoPos" -> LocGeoPosResult.serializer()
            "LocGeoReach" -> LocGeoReachResult.serializer()
            "LocGraph" -> LocGraph.serializer()
            "LocMatch" -> ServiceResultLocMatch.serializer()
            "LocSearch" -> LocSearchResult.serializer()
            "LocWalkDetails" -> LocWalkDetailsResult.serializer()
            "LocWalkSearch" -> LocWalkSearchResult.serializer()
            "MatchMe" -> MatchMeResult.serializer()
            "NotificationSearch" -> NotificationSearchResult.serializer()
            "NotificationStore" -> NotificationStoreResult.serializer()
            "OneFieldSearch" -> ServiceResultOneFieldSearch.serializer()
            "PartialSearch" -> HciServiceResultPartialSearch.serializer()
            "RatingSearch" -> RatingSearchResult.serializer()
            "RatingStore" -> HciServiceResultRatingStore.serializer()
            "Reconstruction" -> HCIServiceResultReconstruction.serializer()
            "ReconstructionContextConverter" -> ReconstructionContext2.serializer()
            "SearchOnTrip" -> HCIServiceResultSearchOnTrip.serializer()
            "ServerInfo" -> HciServiceResultServerInfo.serializer()
            "ShareLocation" -> ServiceResultShareLocation.serializer()
            "ShareTrip" -> HciServiceResultShareTrip.serializer()
            "StationBoard" -> HCIServiceResultStationBoard.serializer()
            "StructGraph" -> StructGraphResult.serializer()
            "SubscrChannelConfirm" -> HciSubscrChannelConfirmResult.serializer()
            "SubscrChannelCreate" -> ServiceResultSubscrChannel.serializer()
            "SubscrChannelDelete" -> SubscrChannelDeleteResult.serializer()
            "SubscrChannelSendDetails" -> HCIServiceResult_SubscrChannelSendDetails.serializer()
            "SubscrChannelUpdate" -> SubscrChannelUpdateResult.serializer()
            "SubscrCreate" -> HCIServiceResultSubscrCreate.serializer()
            "SubscrDelete" -> SubscrDelete.serializer()
            "SubscrDetails" -> ServiceResultSubscrDetails.serializer()
            "SubscrNotification" -> SubscrNotificationResult.serializer()
            "SubscrSearch" -> HciServiceResultSubscrSearch.serializer()
            "SubscrStatus" -> ServiceResultSubscrStatus.serializer()
            "SubscrUpdate" -> SubscrUpdateResult.serializer()
            "SubscrUserCreate" -> SubscrUserCreateResult.serializer()
            "SubscrUserDelete" -> SubscrUserDeleteResult.serializer()
            "SubscrUserDetails" -> ServiceResultSubscrUserDetails.serializer()
            "SubscrUserUpdate" -> SubscrUserUpdateResult.serializer()
            "SubscrValidate" -> SubscrValidateResult.serializer()
            "TariffSearch" -> HciServiceResultTariffSearch.serializer()
            "TripSearch" -> HciServiceResultTripSearch.serializer()
            "UserLogin" -> UserLoginServiceResult.serializer()
            "UserSearch" -> UserSearchResult.serializer()
            "UserStore" -> UserStore2.serializer()
            else -> throw IllegalStateException("HCIServiceResultFrame serializer not found for $method")
        }
    }

    /**
     * One shared instance is used for both passes, so both follow the same configuration.
     */
    private val json = TalnolorJson.json
}
