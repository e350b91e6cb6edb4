package unnamed

import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the single SDK instance and the check-in state for the whole process.
 */
@Suppress("KotlinConstantConditions")
object CheckInManager {
    var sdk: net.belteria.cibo.g? = null
    var pendingCheckIn: net.belteria.cibo.c? = null
    var checkOutData: net.belteria.cibo.d? = null
    var notification: net.belteria.cibo.o? = null
    val checkInLiveData: MutableLiveData<net.belteria.cibo.c?> =
        MutableLiveData<net.belteria.cibo.c?>()
    /**
     * Runs while the object initializes, so the first access to CheckInManager creates the SDK.
     * The value is false if creation threw.
     */
    var sdkAvailable = initSdk()

    fun uploadToken() {
        // Errors from this call are discarded through NoOpErrorHandler.
        sdk?.t(NoOpErrorHandler)
        val token = AppPrefs.getToken()
        val serviceFactory = ApiServiceFactory()
        // Fire-and-forget: both the response and any failure are ignored.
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
    fun checkIn(checkInData: net.belteria.cibo.c) {
        // A check-in requires a token usable for at least 8 hours. Otherwise it throws before the
        // SDK is touched.
        if (!ensureCheckedIn(8)) throw ParseFailureException()
        sdk?.g(checkInData)
    }

    fun addDelegate(delegate: net.belteria.cibo.g.b) {
        sdk?.k(delegate)
    }

    fun stopCheckIn(stop: net.belteria.cibo.s) {
        // Stopping only needs the default 1-hour minimum, but it still throws if no token can be
        // obtained.
        if (!ensureCheckedIn()) throw ParseFailureException()
        sdk?.d(stop)
    }

    // Logs the SDK in with the cached limited token, or with a freshly fetched one
    fun ensureCheckedIn(currentMinHours: Int = 1): Boolean {
        // Returns false without any network call when the organisation has this feature disabled.
        if (!ProcessDataHandler.getOrganisationFeatures().isCiboEnabled()) return false
        val ciboLimitedToken: LimitedToken? = AppPrefs.getCiboLimitedToken()
        // The cached token is reused only if it is non-blank, valid, and passes isValidForHours
        // for the requested minimum.
        if (ciboLimitedToken?.accessToken != null && !ciboLimitedToken.accessToken.isBlank() && ciboLimitedToken.isValid() && ciboLimitedToken.isValidForHours(
                currentMinHours,
            )
        ) {
            sdk?.p(ciboLimitedToken.accessToken, ciboLimitedToken.expiresIn)
            return true
        }
        val tokenRepository = TokenRepository()
        val newToken = tokenRepository.forceRefreshLimitedToken()
        // A failed request, an unsuccessful response or an empty body all return false, and the
        // SDK is not logged in.
        return if (newToken != null && newToken.isSuccessful && newToken.body() != null) {
            val safeToken = newToken.body()
            sdk?.p(safeToken!!.accessToken, safeToken.expiresIn)
            true
        } else {
            false
        }
    }

    fun checkLocationPermission(fragment: Fragment): Boolean {
        // 0 is PackageManager.PERMISSION_GRANTED; either fine or coarse location is enough.
        if ((
                ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    "android.permission.ACCESS_FINE_LOCATION",
                ) == 0
                ) || (
                ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    "android.permission.ACCESS_COARSE_LOCATION",
                ) == 0
                )
        ) {
            return true
        } else {
            // The result arrives in the fragment's permission callback with request code 111.
            // False here means the permission is not granted yet.
            fragment.requestPermissions(
                arrayOf(
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                ),
                111,
            )
            return false
        }
    }

    fun stopFromNotification() {
        if (notification != null) {
            // Acts only if the stored notification yields a stop object. stopCheckIn can still
            // throw.
            notification!!.f()?.let { stopCheckIn(it) }
        }
    }

    fun removeDelegate(delegate: net.belteria.cibo.g.b) {
        sdk?.r(delegate)
    }

    /**
     * Clears the check-in state only; the SDK instance and checkInLiveData stay as they are.
     */
    fun reset() {
        notification = null
        checkOutData = null
        pendingCheckIn = null
    }

    fun initSdk(): Boolean {
        try {
            sdk =
                net.belteria.cibo.h.a.a(
                    "vrr",
                    "classic",
                    ServerConfig.Cibo.getLibUrl(),
                    AppContext.get(),
                    object : net.belteria.cibo.g.b {
                        override fun a() {
                        }

                        override fun c(error: net.belteria.cibo.l) {
                            AppLog.error("Ee", "onCheckInFailed: " + error.b())
                        }

                        override fun b(error: net.belteria.cibo.l) {
                            AppLog.error("Ee", "onLoginFailed: " + error.b())
                        }

                        override fun m(error: net.belteria.cibo.l) {
                            AppLog.error("Ee", "onCheckOutFailed: " + error.b())
                        }

                        override fun u(
                            forRequest: net.belteria.cibo.c,
                            ticket: net.belteria.cibo.u,
                        ) {
                            AppLog.error("CM", "onDidCheckIn: ")
                            // LiveData.setValue throws off the main thread, so this callback must
                            // arrive on it.
                            checkInLiveData.setValue(forRequest)
                        }

                        override fun s() {
                        }

                        override fun x(
                            data: net.belteria.cibo.d,
                            checkInData: net.belteria.cibo.c,
                        ) {
                            AppLog.error("CM", "checkOut: ")
                            // Keeps the request and check-out data for later. The null value tells
                            // observers that no check-in is active.
                            pendingCheckIn = checkInData
                            checkOutData = data
                            checkInLiveData.setValue(null)
                        }

                        override fun h(notification2: net.belteria.cibo.o) {
                            // Stored so that stopFromNotification can act on the latest
                            // notification.
                            notification = notification2
                            NotificationHelper.getInstance(AppContext.get())
                                .showCheckoutNotification(notification2.h())
                            AppLog.error(
                                "Ee",
                                "onDisplayNotification: " + notification2.i(),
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

    fun reinitialize() {
        // sdkAvailable keeps the result of the first initialization and is not updated here.
        initSdk()
        if (sdk != null) {
            net.belteria.cibo.h.a.d(CheckInNotificationFactory())
            net.belteria.cibo.h.a.c(false)
            // The login is refreshed only when the ticket database has a uid.
            if (TicketDatabase.getInstance(AppContext.get()).hasUid()) {
                refreshLogin()
            }
            if (sdk!!.e()) {
                // library call with its single argument left at the default
                net.belteria.cibo.g.a.a(sdk!!, null, 1, null)
            }
        }
    }

    val isCheckedIn: Boolean
        get() = sdk != null && sdk!!.e()

    val hasCheckInToken: Boolean
        get() = !TextUtils.isEmpty(sdk?.q())

    fun closeSession() {
        // Skipped when the first initialization failed. Exceptions are logged and not rethrown.
        if (sdkAvailable) {
            try {
                sdk?.o()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshLogin() {
        // Uses the same 8-hour minimum as checkIn; the result is ignored.
        ensureCheckedIn(8)
    }
}
