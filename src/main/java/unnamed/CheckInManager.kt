/*
 * Process-wide holder for the check-in SDK session: it creates the SDK once, gives it a limited
 * access token and passes check-in and check-out requests on to it. The SDK listener writes the
 * shared state: checkInLiveData gets the request on check-in and null on check-out, while
 * checkOutData, pendingCheckIn and notification keep the latest values until reset. checkIn and
 * stopCheckIn first need ensureCheckedIn to succeed. If the SDK could not be created, sdk stays
 * null and the sdk?. calls do nothing.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import net.belteria.cibo.CheckInData
import net.belteria.cibo.CheckInService
import net.belteria.cibo.CheckOutData
import net.belteria.cibo.ControllerFactory
import net.belteria.cibo.Error
import net.belteria.cibo.Notification
import net.belteria.cibo.Stop
import net.belteria.cibo.Ticket

@Suppress("KotlinConstantConditions")
object CheckInManager {
    var sdk: CheckInService? = null
    var pendingCheckIn: CheckInData? = null
    var checkOutData: CheckOutData? = null
    var notification: Notification? = null
    val checkInLiveData: MutableLiveData<CheckInData?> =
        MutableLiveData<CheckInData?>()
    /**
     * Runs initSdk on first use of the object. It is declared after sdk, so the sdk = null
     * initializer has already run and does not wipe the instance that initSdk sets. reinitialize
     * does not update it.
     */
    var sdkAvailable = initSdk()

    /**
     * Cancels any check-in on the SDK and ignores its error. It then sends the stored sign-in
     * token as a "tokenType accessToken" header. It returns early if no token is stored, and both
     * callbacks ignore the outcome.
     */
    fun uploadToken() {
        sdk?.cancelCheckIn(NoOpErrorHandler)
        val token = AppPrefs.getToken() ?: return
        val serviceFactory = ApiServiceFactory()
        serviceFactory.createProductService().uploadToken(token.getAuthorizationHeader())
            .enqueue(object : Callback<Void?> {
                override fun onFailure(call: Call<Void?>, t: Throwable) {}

                override fun onResponse(
                    call: Call<Void?>,
                    response: Response<Void?>,
                ) {
                }
            })
    }

    @Throws(ParseFailureException::class)
    fun checkIn(checkInData: CheckInData) {
        // A check-in asks for a token that stays valid at least 8 more hours; check-out uses the
        // default of 1 hour.
        if (!ensureCheckedIn(8)) throw ParseFailureException()
        sdk?.checkIn(checkInData)
    }

    fun getSession(): CheckInService? = sdk

    fun addDelegate(delegate: CheckInService.CheckInListener) {
        sdk?.addDelegate(delegate)
    }

    fun stopCheckIn(stop: Stop) {
        if (!ensureCheckedIn()) throw ParseFailureException()
        sdk?.checkOut(stop)
    }

    // Logs the SDK in with the cached limited token, or with a freshly fetched one
    fun ensureCheckedIn(currentMinHours: Int = 1): Boolean {
        if (!ProcessDataHandler.getOrganisationFeatures().isCiboAvailable()) return false
        val ciboLimitedToken: LimitedToken? = AppPrefs.getCiboLimitedToken()
        val cachedAccessToken = ciboLimitedToken?.accessToken
        // Example: a cached token valid for 3 more hours passes ensureCheckedIn(1), but with
        // ensureCheckedIn(8) it falls through to a forced refresh.
        if (ciboLimitedToken != null && cachedAccessToken != null && !cachedAccessToken.isBlank() && ciboLimitedToken.isValid && ciboLimitedToken.isValidForHours(
                currentMinHours,
            )
        ) {
            sdk?.setAccessToken(cachedAccessToken, ciboLimitedToken.expiresIn.toLong())
            return true
        }
        // A user logged in with her mobile number and PIN holds no sign-in token to ask a limited one for
        if (AppPrefs.getToken() == null) return false
        val tokenRepository = TokenRepository()
        // Waits for the refresh response. If the response is null, unsuccessful or has no body,
        // the method returns false and leaves the SDK's token as it was.
        val newToken = tokenRepository.forceRefreshLimitedToken()
        return if (newToken != null && newToken.isSuccessful && newToken.body() != null) {
            val safeToken = newToken.body()
            sdk?.setAccessToken(safeToken!!.accessToken, safeToken.expiresIn.toLong())
            true
        } else {
            false
        }
    }

    fun checkLocationPermission(fragment: Fragment): Boolean {
        // Either fine or coarse location is enough.
        if ((
                ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ) == PackageManager.PERMISSION_GRANTED
                ) || (
                ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ) == PackageManager.PERMISSION_GRANTED
                )
        ) {
            return true
        } else {
            // Requests both permissions. The answer arrives later in the fragment's permission
            // result callback with request code 111, so false here means the permission is not
            // granted yet.
            fragment.requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ),
                111,
            )
            return false
        }
    }

    fun stopFromNotification() {
        if (notification != null) {
            // Uses the stop from the last notification stored by onDisplayNotification. If that
            // notification has no stop, nothing happens.
            notification!!.stop?.let { stopCheckIn(it) }
        }
    }

    fun removeDelegate(delegate: CheckInService.CheckInListener) {
        sdk?.removeDelegate(delegate)
    }

    /**
     * Leaves checkInLiveData and the SDK session as they are.
     */
    fun reset() {
        notification = null
        checkOutData = null
        pendingCheckIn = null
    }

    /**
     * Replaces sdk with a new instance whose listener writes the shared state. If creation throws,
     * it returns false and sdk keeps its previous value.
     */
    fun initSdk(): Boolean {
        try {
            sdk =
                ControllerFactory.create(
                    "vrr",
                    "classic",
                    ServerConfig.Cibo.getLibUrl(),
                    AppContext.getContext(),
                    object : CheckInService.CheckInListener {
                        override fun onDidLogin() {
                        }

                        override fun onCheckInFailed(error: Error) {
                            AppLog.error("Ee", "onCheckInFailed: " + error.message)
                        }

                        override fun onLoginFailed(error: Error) {
                            AppLog.error("Ee", "onLoginFailed: " + error.message)
                        }

                        override fun onCheckOutFailed(error: Error) {
                            AppLog.error("Ee", "onCheckOutFailed: " + error.message)
                        }

                        override fun onDidCheckIn(
                            forRequest: CheckInData,
                            ticket: Ticket,
                        ) {
                            AppLog.error("CM", "onDidCheckIn: ")
                            // LiveData.setValue must run on the main thread.
                            checkInLiveData.setValue(forRequest)
                        }

                        override fun onDidLogout() {
                        }

                        override fun onDidCheckOut(
                            data: CheckOutData,
                            checkInData: CheckInData,
                        ) {
                            AppLog.error("CM", "checkOut: ")
                            // Keeps the finished check-in and its check-out result. Null in the
                            // live data means no check-in is active.
                            pendingCheckIn = checkInData
                            checkOutData = data
                            checkInLiveData.setValue(null)
                        }

                        override fun onDisplayNotification(notification2: Notification) {
                            // Stored so that stopFromNotification can check out at this
                            // notification's stop.
                            notification = notification2
                            NotificationHelper.getInstance(AppContext.getContext())
                                .showCheckoutNotification(notification2.isForcedCheckOut)
                            AppLog.error(
                                "Ee",
                                "onDisplayNotification: " + notification2.text,
                            )
                        }
                    },
                )
            return true
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Builds a new SDK and configures it. It logs in again if the ticket database has a uid, and
     * resumes a trip that the SDK still reports as checked in.
     */
    fun reinitialize() {
        initSdk()
        if (sdk != null) {
            ControllerFactory.configure(CheckInNotificationFactory())
            ControllerFactory.setLogging(false)
            if (TicketDatabase.getInstance(AppContext.getContext()).hasUid()) {
                refreshLogin()
            }
            if (sdk!!.isCheckedIn) {
                sdk!!.resumeCurrentTrip(null)
            }
        }
    }

    val isCheckedIn: Boolean
        get() = sdk != null && sdk!!.isCheckedIn

    val hasCheckInToken: Boolean
        get() = !TextUtils.isEmpty(sdk?.accessToken)

    fun closeSession() {
        // Uses the availability found at first init. Exceptions from logOut are printed and
        // swallowed.
        if (sdkAvailable) {
            try {
                sdk?.logOut()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshLogin() {
        // The result is ignored.
        ensureCheckedIn(8)
    }
}
