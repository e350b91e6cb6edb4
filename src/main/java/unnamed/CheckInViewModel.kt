/*
 * Connects the check-in screens to CheckInManager, the ticket product service and the
 * payment-method request, and publishes each outcome through MutableLiveData fields that the UI
 * observes. The listener is registered with CheckInManager in init and removed in onCleared, so
 * manager callbacks write ticket, checkOutResult, loading and errorMessage only while this view
 * model lives. purchaseTicket posts an order and, when the response carries a non-empty redirect
 * URL, calls checkOut, which sends CheckInData built from selectedStop. selectedStop and
 * selectedPaymentMethod must be set first: buildCheckInData dereferences selectedStop with !!, and
 * purchaseTicket returns early without a payment method.
 */
package unnamed

import net.belteria.cibo.CheckInData
import net.belteria.cibo.Ticket
import net.belteria.cibo.Stop
import net.belteria.cibo.CommonOption
import net.belteria.cibo.CheckOutData
import net.belteria.cibo.CheckInService
import net.belteria.cibo.Error
import net.belteria.cibo.Notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import de.norlalin.htd.android.lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * CheckInViewModel - holds stops, payment methods, check-in state and the ticket order of the check-in flow.
 */
class CheckInViewModel : ViewModel() {
    /**
     * Error code in a 400 response body that purchaseTicket replaces with the localized
     * active-order text instead of showing the server's message.
     */
    private val activeOrderCode = "user.has.active.order"

    // UI state
    val paymentMethods = MutableLiveData<List<UserPaymentMethod>>()
    val stops = MutableLiveData<List<Stop>>()
    val selectedStop = MutableLiveData<Stop>()
    val ticket = MutableLiveData<Ticket>()
    val checkOutResult = MutableLiveData<Pair<CheckOutData, CheckInData>>()
    /**
     * Starts false; raised by checkInAtStop, checkOut, purchaseTicket and onProgress, and lowered
     * by the listener and request callbacks, hideProgress and onCleared.
     */
    val loading = MutableLiveData(false)
    /**
     * Each failure path overwrites it with either a server message or the generic text from
     * showTechnicalError.
     */
    val errorMessage = MutableLiveData<String?>()
    /**
     * Plain field, not LiveData; purchaseTicket reads it once per call and returns, after lowering
     * loading, when it is null.
     */
    var selectedPaymentMethod: UserPaymentMethod? = null

    /**
     * Check-in listener driven by CheckInManager.
     */
    val checkInListener: CheckInService.CheckInListener = object : CheckInService.CheckInListener {
        override fun onDidLogin() {
        }

        override fun onLoginFailed(error: Error) {
            errorMessage.value = error.message
        }

        override fun onCheckInFailed(error: Error) {
            AppLog.error("Ee", "onCheckInFailed: ")
            // A failed check-in also calls CheckInManager.uploadToken before the spinner is
            // cleared and the error is published.
            CheckInManager.uploadToken()
            setLoading(false)
            errorMessage.value = error.message
        }

        override fun onDisplayNotification(notification: Notification) {
        }

        override fun onCheckOutFailed(error: Error) {
            AppLog.error("Ee", "onCheckOutFailed: ")
            // Clearing the selection makes a later checkOut return at its guard until a stop is
            // picked again.
            selectedStop.value = null
            setLoading(false)
            errorMessage.value = error.message
        }

        override fun onDidLogout() {
        }

        override fun onDidCheckIn(
            forRequest: CheckInData,
            checkedTicket: Ticket
        ) {
            AppLog.error("Ee", "onDidCheckIn: ")
            ticket.value = checkedTicket
            setLoading(false)
            // Within this class the checked-in flag is set only here and cleared only in
            // onDidCheckOut.
            AppPrefs.setCheckedIn()
        }

        override fun onDidCheckOut(
            data: CheckOutData,
            checkInData: CheckInData
        ) {
            AppLog.error("Ee", "onDidCheckOut: ")
            // Both arguments are published as one Pair, so an observer gets them in a single
            // update.
            checkOutResult.value = data to checkInData
            setLoading(false)
            AppPrefs.clearCheckedIn()
        }
    }

    init {
        // Pairs with removeDelegate in onCleared; without that removal the manager would keep
        // calling into a cleared view model.
        CheckInManager.addDelegate(checkInListener)
    }

    /**
     * Check in at a stop.
     */
    fun checkInAtStop(stop: Stop) {
        setLoading(true)
        // Loading stays on when stopCheckIn returns normally; only the ParseFailureException path
        // lowers it here, otherwise a listener callback has to.
        try {
            CheckInManager.stopCheckIn(stop)
        } catch (_: ParseFailureException) {
            setLoading(false)
            showTechnicalError()
        }
    }

    /**
     * Sends check-in data for the selected stop and the given passengers (no token).
     */
   fun checkOut(passengers: PassengerCounts) {
        // Returns without touching loading when no stop is selected, which also keeps the !! in
        // buildCheckInData from throwing.
        selectedStop.value ?: return
        setLoading(true)
        try {
          // The outcome arrives later through the listener callbacks, which lower loading.
          CheckInManager.checkIn(buildCheckInData(passengers))
        } catch (_: ParseFailureException) {
            setLoading(false)
            showTechnicalError()
        }
    }

    /**
     * Set loading state.
     */
    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    /**
     * Throws NullPointerException when selectedStop is null. Passenger counts go into CheckInData
     * by position, with a fixed 0 in the fourth slot and null in the seventh, plus one
     * CommonOption named kvpOrgId holding SettingsCache.getCachedValue() as a string.
     */
    fun buildCheckInData(passengers: PassengerCounts): CheckInData {
       return CheckInData(
            selectedStop.value!!,
            passengers.adults,
            passengers.children,
            0,
            passengers.bikes,
            passengers.firstClass,
            null,
            arrayListOf(CommonOption("kvpOrgId", SettingsCache.getCachedValue().toString()))
        )
    }

    /**
     * Orders a ticket with the selected payment method and sends the check-in once a redirect URL is returned.
     */
   fun purchaseTicket(passengers: PassengerCounts) {
        setLoading(true)
        // Order matters: a missing token shows the technical error, then the payload is built,
        // then a missing payment method returns without a message; both exits lower loading first.
        val token = AppPrefs.getToken() ?: run { setLoading(false); showTechnicalError(); return }
        val checkInPayload =  CheckInPayload.fromCheckInData(buildCheckInData(passengers))
        val paymentMethod = selectedPaymentMethod ?: run { setLoading(false); return }
        // The payment method is sent with the fixed system string HTD and the selected method's
        // id.
        val config = CheckInRequest(checkInPayload,PaymentMethod("HTD",paymentMethod.id) )
        val service = ApiServiceFactory().createProductService()
        // enqueue runs the call asynchronously; Retrofit on Android delivers onResponse and
        // onFailure on the main thread by default, which the LiveData writes inside rely on.
        service.checkIn(token.getAuthorizationHeader(),
            config).enqueue(object : Callback<PaymentResult> {
            override fun onResponse(
                call: Call<PaymentResult>,
                response: Response<PaymentResult>
            ) {
                // Lowered for every response; the checkOut call below raises it again.
                setLoading(false)
                // Only a successful body with a non-empty redirectUrl goes on to checkOut with the
                // same passengers; otherwise the result is just stored.
                if (response.isSuccessful) {
                    paymentResponse.value = response.body()
                    if (StringUtils2.isNotEmpty(paymentResponse.value?.redirectUrl)) {
                        checkOut(passengers)
                    }
                } else if(response.code()==400){
                    // The 400 body is parsed as ErrorResponse: a blank or missing code gives the
                    // technical error, activeOrderCode gives the localized string, and any other
                    // code shows the server message.
                    val gson = Gson()
                    val errorResponse: ErrorResponse? = gson.fromJson(
                        response.errorBody()?.charStream(), ErrorResponse::class.java
                    )
                    if (errorResponse != null && StringUtils2.hasText(errorResponse.code)) {
                            errorMessage.value = if (errorResponse.code == activeOrderCode)  AppContext.getContext().getString(
                                R.string.cibo_err_active_order)  else errorResponse.message
                    } else {
                        showTechnicalError()
                    }

                } else {
                    // Any other unsuccessful status gets only the generic message.
                    showTechnicalError()
                }
            }

            override fun onFailure(
                call: Call<PaymentResult>,
                t: Throwable
            ) {
                // Failures with no HTTP response end the same way as an unknown status.
                setLoading(false)
                showTechnicalError()

            }
        })


    }

    /**
     * Holds the last successful body, null when it was empty; it is set before checkOut runs, so
     * observers see it first.
     */
    val paymentResponse = MutableLiveData<PaymentResult?>()

    /**
     * Clean up listeners and loading state.
     */
    override fun onCleared() {
        super.onCleared()
        CheckInManager.removeDelegate(checkInListener)
        // Resets loading so the UI is not left spinning when a request was still in flight.
        setLoading(false)
    }


    /**
     * Load payment methods from the backend.
     */
    fun loadUserData() {
        // Progress callbacks toggle loading; the result string is ignored and the outcome is read
        // from ProcessDataHandler.
        val listener = object : ProcessResultListener {
            override fun hideProgress() {
                setLoading(false)
            }

            override fun onProgress(message: String) {
                setLoading(true)
            }

            override fun onProcessResult(result: String) {
                val processResult = ProcessDataHandler.consumePendingMessage()
                // A null pending result gives an empty message and so falls through to the payment
                // list; any text is shown as an error instead.
                val message = if (processResult != null) processResult.getMessage() else ""
                if (StringUtils2.hasText(message)) {
                    errorMessage.value = message
                } else {
                    val proxyResponse = ProcessDataHandler.getDefaultResponse()
                    paymentMethods.value = proxyResponse.nonCouponMethods
                }
            }
        }
        // TaskLauncher runs the request, so this method returns at once.
        TaskLauncher.launch(TicketRequests.ciboPaymentMethods(listener).build())


    }

    /**
     * Load available stops from the current check-in session.
     */
    fun loadStops() {
        // Does nothing without a session. The callback always overwrites stops, with null too,
        // before publishing any error.
        CheckInManager.getSession()?.getNearbyStops { stops, error ->
            this.stops.value = stops
            if (error != null) {
                errorMessage.value = error.message
            }
           AppLog.info("CiBo", "stops: ${stops?.size}  ${error?.message}")
        }

    }

    /**
     * Show a technical error message.
     */
    fun showTechnicalError() {
        errorMessage.value = AppContext.getContext().getString (R.string.htapi_err_technical)

    }

}
