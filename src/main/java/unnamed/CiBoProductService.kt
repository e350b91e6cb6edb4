package unnamed

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The app's CiBo product service (base address ServerConfig.Cibo.getServiceUrl()): hands the
 * login token to the check-in backend, trades the login session for a limited check-in token and
 * starts a paid check-in. Each call is authorised by the given header value.
 */
interface CiBoProductService {

    @POST("token")
    fun uploadToken(@Header("Authorization") authorization: String): Call<Void?>

    @POST("limitedToken")
    fun requestLimitedToken(@Header("Authorization") sessionState: String): Call<LimitedToken>

    @POST("checkIn")
    fun checkIn(@Header("Authorization") authorization: String, @Body request: CheckInRequest): Call<PaymentResult>
}
