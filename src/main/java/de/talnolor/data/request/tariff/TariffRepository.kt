/*
 * Runs a tariff search: a handler from HciFactory builds the request from the params, a new
 * TalnolorNetworkClient sends it, and the handler's parser turns the reply into TariffData. Errors
 * that NetworkErrors classes as network errors come back as a failed Result, and every other
 * throwable is rethrown. Companion helpers build an EOS product model from ids or from a booking
 * JSON plus Base64 ticket content.
 */
package de.talnolor.data.request.tariff

import android.content.Context
import android.util.Base64
import de.talnolor.app.ConfigAccessor
import de.talnolor.data.EosTicketMapper
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.TariffData
import de.talnolor.data.TariffProductDataModel
import de.talnolor.data.hci.BookingResultMapper
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.hci.model.BookingData
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.NetworkErrors
import kotlinx.serialization.SerializationException

/***
 * Executes TALNOLOR HCI-thansactions and returns parsed results.
 */
class TariffRepository (private val context: Context) {

    /**
     * Suspends while the request runs. On success, the Result holds the parsed journey.
     */
    suspend fun search(
        params: TalnolorTariffRequestParams
    ): Result<TariffData> {
        try {
            // A fresh handler is made on every call, and it supplies both the request and its
            // matching parser.
            val handler = HciFactory.createHandlerT(context)

            val request = handler.createTariffRequest(params)
            val parser = handler.getParser()
            val jp : TariffData
            TalnolorNetworkClient(context).apply {
                val result = sendRequest(request)
                // A null parse is turned into RequestException(RESPONSE_EMPTY). The catch below
                // then decides whether it becomes a failure or is rethrown.
                jp = parser.parseJourney(result)
                    ?: throw RequestException(ErrorInfo(ErrorInfo.ErrorCode.RESPONSE_EMPTY, null))
            }
            return Result.success(jp)
        } catch (e: Throwable) {
            // Only throwables that isNetworkError accepts are logged and wrapped in
            // Result.failure.
            if (NetworkErrors.isNetworkError(e)) {
                e.printStackTrace()
                return Result.failure(e)
            } else {
                // Anything else reaches the caller as an exception, not as a failed Result.
                throw e
            }
        }
    }

    companion object {
        /**
         * The EOS product that a ticket page names by product and offer id. It mirrors the
         * "relation" target's TicketingLibraryFactory.createLibrary, with the id as product
         * identifier instead of reconstruction key.
         */
        fun createProduct(tariffProductId: String, offerId: String) = TariffProductDataModel(
            TalnolorDataTypes.TicketingLibraryType.EOS,
            productIdentifier = tariffProductId,
            path = offerId,
            service = ConfigAccessor.getInstance().getStringOrDefault("EOS_SERVICE", "talnolor")
        )

        /**
         * Returns null only when the booking JSON fails to decode. A malformed Base64
         * tariffContent makes Base64.decode throw IllegalArgumentException, which is not caught
         * here.
         */
        fun parseBookingResult(bookingResult : String, tariffContent: String) : TariffProductDataModel? {
            return try {
                val bookingData = TalnolorJson.json.decodeFromString(BookingData.serializer(), bookingResult)
                val mappedResult = BookingResultMapper.toBookingResult(bookingData)
                // The Base64 content is decoded to bytes, and those bytes are read as text in the
                // platform default charset to give the ticket XML.
                val ticketXml = String(Base64.decode(tariffContent, Base64.DEFAULT))
                EosTicketMapper.createEosTicket(mappedResult, ticketXml, null, null)
            } catch (ex: SerializationException) {
                null
            }
        }
    }

}
