/*
 * Wraps the push server's user, channel, subscription and RSS feed requests in suspend functions,
 * most of which first run the same guard chain and fail with a CodedException: a config push flag
 * (-4), the user agreement (-7) and, for most, the server registration (-3). Requests are built by
 * the handler from HciFactory.createHandlerS, sent through TalnolorNetworkClient and decoded by
 * that handler's parser. Calls routed through safeRun re-register on codes -9 or -10, retry once,
 * and turn -2 into a localized parse error. The runIfUserHasAgreed overloads are the UI entry
 * points that store the agreement through PushRegistrationStore; until it is stored, the request
 * functions throw -7.
 */
package de.talnolor.net

import android.Manifest
import android.content.Context
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import de.talnolor.app.CodedException
import de.talnolor.app.permission.NotificationPermissionChecker
import de.talnolor.app.permission.PermissionRequest
import de.talnolor.common.R
import de.talnolor.data.BaimAware
import de.talnolor.data.PushAbo
import de.talnolor.data.SearchResult
import de.talnolor.data.Alert
import de.talnolor.data.push.PushRepository
import de.talnolor.hci.model.HCIRequest
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.registration.PushRegistrationStore
import de.talnolor.notification.service.NotificationHelper
import de.talnolor.notification.storage.ChannelDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Provides suspend functions to access the push subscription server.
 */
object TalnolorSubscriptionRequest {

    /**
     * Read once when the object is initialized; ifEmpty turns an empty configured value into null,
     * so createChannel passes null and applyCustomerType adds no entry in that case.
     */
    private val customerType: String? = MainConfig.getInstance().getStringOrDefault("PUSH_CUSTOMER_TYPE", "").ifEmpty { null }

    // Asks for the user's agreement if required and requests the notification permission
    @JvmStatic
    fun runIfUserHasAgreed(context: Context, lifecycleOwner: LifecycleOwner, requestPermissionLauncher :ActivityResultLauncher<Array<String>>) {
        lifecycleOwner.lifecycleScope.launch {
            // When the notification permission is still needed, only the helper's dialog is shown
            // and the coroutine stops, so neither the agreement dialog nor the launcher is
            // reached.
            if (NotificationHelper.needsNotificationPermission(context)) {
                NotificationHelper.showPermissionDialog(context)
                return@launch
            }
            // Despite its name, isPauseActive runs UserAgreementRequiredCheck, so this branch
            // means the agreement has not been given yet.
            if (isPauseActive(context)) {
                AlertDialog.Builder(context).setMessage(context.getString(R.string.haf_push_user_agreement))
                    .setPositiveButton(R.string.haf_yes) { _, _ ->
                        val permissionRequest = PermissionRequest(
                            requestPermissionLauncher,
                            NotificationPermissionChecker(context),
                            null,
                            null
                        )
                        permissionRequest.requestPermissionIfNecessaryJVM(context as LifecycleOwner)
                        // The agreement is stored before the launcher fires, so later subscription
                        // calls pass checkUserAgreement even if the permission is then denied.
                        PushRegistrationStore.setUserHasAgreed(context, true)
                        requestPermissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                    }.setNegativeButton(R.string.haf_no) { _, _ ->
                        PushRegistrationStore.setUserHasAgreed(context, false)
                    }.show()
            } else {
                requestPermissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            }
        }
    }

    // Asks for the user's agreement first if it is still required, otherwise runs the action directly
    @JvmStatic
    fun runIfUserHasAgreed(context: Context, runnable: Runnable) {
        // Runs the check on the calling thread, unlike isPauseActive, which switches to the IO
        // dispatcher; a "no" stores false and the runnable is never run.
        if (UserAgreementRequiredCheck(context).run()) {
            AlertDialog.Builder(context).setMessage(context.getString(R.string.haf_push_user_agreement))
                .setPositiveButton(R.string.haf_yes) { _, _ ->
                    PushRegistrationStore.setUserHasAgreed(context, true)
                    runnable.run()
                }.setNegativeButton(R.string.haf_no) { _, _ ->
                    PushRegistrationStore.setUserHasAgreed(context, false)
                }.show()
        } else {
            runnable.run()
        }
    }

    suspend fun isPushAvailable() = withContext(Dispatchers.IO) { isPushAvailableCheck() }

    /**
     * True when RegistrationOnServerAllowedCheck allows server registration; checkRegistration
     * throws -3 on false, while the getters return empty results instead.
     */
    suspend fun isRegistrationActive(context: Context) = withContext(Dispatchers.IO) {
        RegistrationOnServerAllowedCheck(context).run()
    }

    suspend fun isPauseActive(context: Context) = withContext(Dispatchers.IO) {
        UserAgreementRequiredCheck(context).run()
    }

    /**
     * Does nothing when already registered; otherwise it asks the handler to update the
     * registration, but it does not report success, so callers re-check isRegisteredOnServer
     * afterwards.
     */
    suspend fun registerOnServer(context: Context, includeCustomerType: Boolean) {
        val registrationHandler = PushRegistrationHandler.instance
        if (registrationHandler.isRegisteredOnServer(context)) {
            return
        }
        registrationHandler.updateServerRegistration(context, includeCustomerType)
    }

    /**
     * Runs entirely on the IO dispatcher: guards, registration with customer type, -3 if still
     * unregistered, -8 if the abo is already active, channel ids for a new abo, the BAIM flag,
     * then SubscribeCallback through safeRun.
     */
    @JvmStatic
    suspend fun subscribe(context: Context, abo: PushAbo) {
        withContext(Dispatchers.IO) {
            requireConfigFlag(context)
            checkUserAgreement(
                context,
                "subscribe called without user agreement. Please use runIfUserHasAgreed instead."
            )
            registerOnServer(context, true)
            if (!PushRegistrationHandler.instance.isRegisteredOnServer(context)) {
                throw CodedException(
                    -3,
                    context.getString(R.string.haf_error_push_reg_title)
                )
            }
            if (PushRepository.instance.isAboActive(context, abo)) {
                throw CodedException(
                    -8,
                    context.getString(R.string.haf_error_push_duplicate)
                )
            }
            val userId = PushRegistrationHandler.instance.getUserId(context)
            // Only an abo with an empty id and no channel ids gets them filled in, from the push
            // channel stored locally for this user; with none stored, the list stays empty.
            if (abo.id.isEmpty() && abo.subscribedChannelIds.size == 0) {
                applySubscribedChannelIds(abo, userId)
            }
            // The safe cast yields null for an abo that is not BaimAware, and getBaimServerFlag
            // then returns at once.
            getBaimServerFlag(context, abo as? BaimAware)
            safeRun(context, SubscribeCallback(context, abo, userId))
        }
    }

    suspend fun pauseSubscription(
        context: Context,
        userId: String,
        subId: String,
        bPause: Boolean,
        pausedToday: Boolean
    ) {
        requireConfigFlag(context)
        checkUserAgreement(
            context,
            context.resources.getString(R.string.haf_error_push_not_set_up)
        )
        // Uses forceRegister false, so an inactive registration always throws -3 here with the
        // not-set-up message.
        checkRegistration(context, false, context.resources.getString(R.string.haf_error_push_not_set_up))
        // pausedToday picks the snooze-for-today request, otherwise the global pause of the user's
        // push channel, and both map a false result to -6 with their own message.
        if (!pausedToday) {
            val bResult =
                safeRun(context, PauseGlobalSubscription(userId, context, bPause))
            if (!bResult) throw CodedException(
                -6,
                context.getString(R.string.haf_error_push_global_pause_failed)
            )
        } else {
            val bResult = safeRun(
                context,
                SnoozeTodaySubscription(context, userId, bPause, subId)
            )
            if (!bResult) throw CodedException(
                -6,
                context.getString(R.string.haf_error_push_snooze_today_failed)
            )
        }
    }

    /**
     * subId must not be null: after all guards pass, the !! throws a NullPointerException. This
     * call bypasses safeRun, so there is no re-registration or retry, and the parser's result
     * string is returned.
     */
    @JvmStatic
    suspend fun unsubscribe(context: Context, userId: String, subId: String?): String {
        requireConfigFlag(context)
        checkUserAgreement(
            context,
            context.resources.getString(R.string.haf_error_push_not_set_up)
        )
        checkRegistration(
            context,
            false,
            "unsubscribe called when registration on server is not allowed."
        )
        val handler = HciFactory.createHandlerS(context)
        val hciRequest: HCIRequest = handler.deleteSubscription(userId, subId!!)
        val talnolorNetworkClient = TalnolorNetworkClient(context)
        val baseResponse = talnolorNetworkClient.request(hciRequest)
        return handler.parser.parseRemoveSubscription(baseResponse)
    }

    /**
     * Sends one request for all ids and returns nothing; the outcome depends only on what the
     * parser's checkResult does with the response.
     */
    suspend fun bulkUnsubscribe(context: Context, userId: String, subs: Iterable<String>) {
        requireConfigFlag(context)
        checkUserAgreement(
            context,
            context.resources.getString(R.string.haf_error_push_not_set_up)
        )
        checkRegistration(
            context,
            false,
            "unsubscribe called when registration on server is not allowed."
        )
        val handler = HciFactory.createHandlerS(context)
        val request: HCIRequest = handler.deleteSubscriptions(userId, subs)
        val response = TalnolorNetworkClient(context).request(request)
        handler.parser.checkResult(response)
    }

    /**
     * getSubscriptionIds already returns an empty list when registration is inactive, so no delete
     * request is sent then; bulkUnsubscribe repeats the same guards before sending.
     */
    suspend fun deleteAllAbos(context: Context) {
        val subIds = getSubscriptionIds(context)
        if (subIds.isEmpty()) {
            return
        }
        val mUserId = PushRegistrationHandler.instance.getUserId(context)
        bulkUnsubscribe(context, mUserId, subIds)
    }

    /**
     * forceCreate lets the request go out even when registration on the server is not allowed,
     * since checkRegistration throws only when both are false.
     */
    @JvmStatic
    suspend fun createUser(context: Context, forceCreate: Boolean): String {
        requireConfigFlag(context)
        checkUserAgreement(context, "createUser called without user agreement.")
        checkRegistration(context, forceCreate)
        val mHandler = HciFactory.createHandlerS(context)
        val request: HCIRequest = mHandler.createUser()
        val talnolorNetworkClient = TalnolorNetworkClient(context)
        val response = talnolorNetworkClient.request(request)
        return mHandler.parser.parseUserId(response)
    }

    /**
     * The user id is read before the guards run; the server result is validated by
     * checkDeleteUserResult without a retry.
     */
    suspend fun deleteUser(context: Context) {
        val userId = PushRegistrationHandler.instance.getUserId(context)
        requireConfigFlag(context)
        checkUserAgreement(context, context.resources.getString(R.string.haf_error_push_not_set_up))
        checkRegistration(
            context,
            false,
            "unsubscribe called when registration on server is not allowed."
        )
        val mHandler = HciFactory.createHandlerS(context)
        val request: HCIRequest = mHandler.deleteUserSubscriptions(userId)
        val response = TalnolorNetworkClient(context).request(request)
        mHandler.parser.checkDeleteUserResult(response)
    }

    /**
     * The default flag value is passed unchanged to isPushFlagSet; the RSS functions pass 16, the
     * same flag that getEnabledChannelFeatures maps to FEED_RSS.
     */
    private fun requireConfigFlag(context: Context, flag: Int = Int.MAX_VALUE) {
        if (!MainConfig.getInstance().isPushFlagSet(flag)) {
            throw CodedException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }
    }

    /**
     * Example: registration inactive and forceRegister false throws -3 with text; registration
     * inactive and forceRegister true passes; an active registration always passes.
     */
    private suspend fun checkRegistration(
        context: Context,
        forceRegister: Boolean = false,
        text: String = context.getString(R.string.haf_error_push_reg_postponed),
    ) {
        val repo = isRegistrationActive(context)
        if (!repo && !forceRegister) {
            throw CodedException(-3, text)
        }
    }

    /**
     * Throws -7 while the agreement is still required; the message differs per caller, from a
     * localized string to a plain developer hint.
     */
    private suspend fun checkUserAgreement(context: Context, errorMessage: String) {
        if (isPauseActive(context)) {
            throw CodedException(-7, errorMessage)
        }
    }

    /**
     * The guards run outside the try, so their CodedExceptions reach the caller unchanged, while
     * any failure of the request or parsing, including a null result at the !!, is wrapped in a
     * plain Exception.
     */
    suspend fun createChannel(
        context: Context,
        userId: String,
        channelId: String,
        forceCreate: Boolean
    ): Alert {
        requireConfigFlag(context)
        checkUserAgreement(context, "createChannel called without user agreement.")
        checkRegistration(context, forceCreate)
        try {
            val mHandler = HciFactory.createHandlerS(context)
            val request: HCIRequest = mHandler.createChannel(
                userId, channelId, getEnabledChannelFeatures(),
                context.getString(R.string.haf_config_language_key2), customerType
            )
            val baseResponse = TalnolorNetworkClient(context).request(request)
            return mHandler.parser.createChannelResult(baseResponse)!!
        } catch (e: Exception) {
            throw Exception("Push channel creation failed", e)
        }
    }

    /**
     * Returns an empty list without a request when registration is inactive; any error from
     * safeRun, even after its retry, is wrapped in a plain Exception.
     */
    suspend fun getChannels(context: Context): List<Alert> {
        requireConfigFlag(context)
        checkUserAgreement(context, context.resources.getString(R.string.haf_error_push_not_set_up))
        if (!isRegistrationActive(context)) {
            return arrayListOf()
        }
        try {
            val hciHandlerS = HciFactory.createHandlerS(context)
            val talnolorNetworkClient = TalnolorNetworkClient(context)
            return safeRun(context, GetChannelsCallback(hciHandlerS, talnolorNetworkClient, context))
        } catch (e: Exception) {
            throw Exception("Push channel list request failed", e)
        }
    }

    /**
     * An inactive registration or an empty id list both give SearchResult.empty() without
     * contacting the server.
     */
    suspend fun getSubscriptionDetails(context: Context, userId: String, subIds: List<String>): SearchResult {
        requireConfigFlag(context)
        checkUserAgreement(context, context.resources.getString(R.string.haf_error_push_not_set_up))
        if (!isRegistrationActive(context) || subIds.isEmpty()) {
            return SearchResult.empty()
        }
        try {
            return safeRun(context, SubscriptionDetailsCallback(userId, context, subIds))
        } catch (e: Exception) {
            throw Exception("Push subscription ID list request failed", e)
        }
    }

    /**
     * Unlike getChannels, errors from safeRun are not wrapped, so CodedExceptions reach the caller
     * with their codes.
     */
    suspend fun getSubscriptionIds(context: Context): List<String> {
        requireConfigFlag(context)
        checkUserAgreement(context, context.resources.getString(R.string.haf_error_push_not_set_up))
        if (!isRegistrationActive(context)) {
            return emptyList()
        }
        return safeRun(context, SubscriptionIdsCallback(HciFactory.createHandlerS(context), TalnolorNetworkClient(context), context))
    }

    /**
     * Mutates the caller's alert before sending: its targets are replaced by the enabled features,
     * its customer type entry is replaced, and its description is set. These changes stay even if
     * the request fails.
     */
    @JvmStatic
    suspend fun updateChannel(
        context: Context,
        userId: String,
        alert: Alert,
        forceCreate: Boolean
    ): Alert {
        requireConfigFlag(context)
        checkUserAgreement(context, "updateChannel called without user agreement.")
        checkRegistration(
            context,
            forceCreate,
            context.getString(R.string.haf_error_push_reg_postponed)
        )
        alert.setTargets(getEnabledChannelFeatures())
        applyCustomerType(alert)
        alert.setDescriptionText(context.getString(R.string.haf_config_language_key2))
        try {
            val mHandler = HciFactory.createHandlerS(context)
            val request: HCIRequest = mHandler.updateChannel(userId, alert)
            val baseResponse = TalnolorNetworkClient(context).request(request)
            return mHandler.parser.createChannelResult(baseResponse)!!
        } catch (e: Exception) {
            throw Exception("Push channel update failed", e)
        }
    }

    /**
     * Returns true only when the server answers with the same user id that was sent.
     */
    @JvmStatic
    suspend fun updateUser(context: Context, userId: String, forceCreate: Boolean): Boolean {
        requireConfigFlag(context)
        checkUserAgreement(context, "updateUser called without user agreement.")
        checkRegistration(context, forceCreate)
        val mHandler = HciFactory.createHandlerS(context)
        val request: HCIRequest = mHandler.updateUser(userId)
        val response = TalnolorNetworkClient(context).request(request)
        return mHandler.parser.parseUserId(response) == userId
    }

    /**
     * Unlike the other channel calls, it does not check the registration, so it sends the request
     * even when registration is not allowed.
     */
    @JvmStatic
    suspend fun deleteChannel(context: Context, mUserId: String, channelId: String): Boolean {
        requireConfigFlag(context)
        checkUserAgreement(context, "deleteChannel called without user agreement.")
        try {
            val mHandler = HciFactory.createHandlerS(context)
            val request: HCIRequest = mHandler.deleteChannel(mUserId, channelId)
            val baseResponse = TalnolorNetworkClient(context).request(request)
            return mHandler.parser.deleteChannelResult(baseResponse)
        } catch (e: Exception) {
            throw Exception("Push channel deletion failed", e)
        }
    }

    /**
     * Returns silently, leaving the BAIM flag untouched, when there is no BaimAware, no
     * reconstruction context, no L handler or no request. Otherwise the flag is set from the
     * parser, and any failure there becomes -2.
     */
    suspend fun getBaimServerFlag(context: Context, baim: BaimAware?) {
        if (baim == null) return
        val baimContext: String = baim.baimCtxRecon ?: return
        try {
            val mHandler = HciFactory.createHandlerL(context) ?: return
            val request: HCIRequest = mHandler.getReconstructionContext(baimContext) ?: return
            val response = TalnolorNetworkClient(context).request(request)
            baim.setBaimEnabled(mHandler.getParser().checkBaimContext(response))
        } catch (e: Exception) {
            throw CodedException(
                -2,
                context.getString(R.string.haf_error_push_parse)
            )
        }
    }

    /**
     * second is passed through as includeCustomerType of registerOnServer; the result is the
     * callback's nullable string after at most one retry.
     */
    suspend fun addRSSFeed(context: Context, url: String, second: Boolean): String? {
        requireConfigFlag(context, 16)
        checkUserAgreement(
            context,
            "addRSSFeed called without user agreement. Please use runIfUserHasAgreed instead."
        )
        registerOnServer(context, second)
        if (!PushRegistrationHandler.instance.isRegisteredOnServer(context)) {
            throw CodedException(
                -3,
                context.getString(R.string.haf_error_push_reg_title)
            )
        }
        return safeRun(
            context,
            AddRssFeedCallback(PushRegistrationHandler.instance.getUserId(context), context, url)
        )
    }

    /**
     * Reuses deleteSubscription with the channel id; only this method sets a timeout on its
     * client, and it neither goes through safeRun nor retries.
     */
    suspend fun removeRSSFeed(context: Context, userId: String, channelId: String): String {
        requireConfigFlag(context, 16)
        checkUserAgreement(context, context.resources.getString(R.string.haf_error_push_not_set_up))
        checkRegistration(
            context,
            false,
            context.resources.getString(R.string.haf_error_push_reg_missing)
        )
        val handler = HciFactory.createHandlerS(context)
        val hciRequest: HCIRequest = handler.deleteSubscription(userId, channelId)
        val talnolorNetworkClient = TalnolorNetworkClient(context)
        talnolorNetworkClient.setTimeout(5000L)
        val baseResponse = talnolorNetworkClient.request(hciRequest)
        return handler.parser.parseRemoveSubscription(baseResponse)
    }

    // Re-registers on the server and retries the request on registration errors
    private suspend fun <T> safeRun(context: Context, callback: SafeRequest<T>): T {
        // Only CodedException is caught; an IOException or any other exception from invokeAsync
        // propagates without re-registration.
        return try {
            callback.invokeAsync()
        } catch (e: CodedException) {
            // Server codes -10 and -9 trigger a re-registration without the customer type, then
            // the callback's run() hook, then a single retry whose errors reach the caller.
            if (e.code == -10 || e.code == -9) {
                PushRegistrationHandler.instance.updateServerRegistration(context, false)
                // The default run() does nothing, so a callback that does not override it retries
                // with unchanged state.
                callback.run()
                retryOnce(context, callback)
            } else if (e.code == -2) {
                throw CodedException(
                    -2,
                    context.getString(R.string.haf_error_push_parse)
                )
            } else {
                throw e
            }
        }
    }

    /**
     * A second -9 or -10 is rethrown as is, without another re-registration; only -2 gets the
     * localized parse message.
     */
    private suspend fun <T> retryOnce(context: Context, callback: SafeRequest<T>): T {
        return try {
            callback.invokeAsync()
        } catch (e: CodedException) {
            if (e.code == -2) {
                throw CodedException(-2, context.getString(R.string.haf_error_push_parse))
            }
            throw e
        }
    }

    /**
     * Each configured flag adds one category, in a fixed order. Example: flags 1 and 16 set and
     * line push off give [DETAILS_CONNECTION, FEED_RSS]; no flags give an empty list.
     */
    private fun getEnabledChannelFeatures(): List<Alert.Category> {
        val types: MutableList<Alert.Category> = java.util.ArrayList()
        val conf: MainConfig = MainConfig.getInstance()

        if (conf.isPushFlagSet(1)) {
            types.add(Alert.Category.DETAILS_CONNECTION)
        }
        if (conf.isPushFlagSet(2)) {
            types.add(Alert.Category.DETAILS_INTERVAL)
        }
        if (conf.isPushFlagSet(4)) {
            types.add(Alert.Category.DETAILS_JOURNEY)
        }
        if (conf.isPushFlagSet(8)) {
            types.add(Alert.Category.STATISTICS_REGION)
        }
        if (conf.isLinePushEnabled) {
            types.add(Alert.Category.STATISTICS_LINE)
        }
        if (conf.isPushFlagSet(16)) {
            types.add(Alert.Category.FEED_RSS)
        }
        return types
    }

    /**
     * Removes only the first CUSTOMER_TYPE entry, then adds the current value if it is non-empty.
     * Example: [CUSTOMER_TYPE a, X] with customerType null becomes [X].
     */
    private fun applyCustomerType(alert: Alert) {
        val entries = alert.entries
        val currentCustType =
            entries.firstOrNull { e: Alert.Entry -> e.type == Alert.Entry.EntryType.CUSTOMER_TYPE }
        if (currentCustType != null) {
            entries.remove(currentCustType)
        }
        if (!TextUtils.isEmpty(customerType)) {
            entries.add(Alert.Entry(Alert.Entry.EntryType.CUSTOMER_TYPE, customerType))
        }
        alert.setEntries(entries)
    }

    /**
     * Replaces the abo's list instead of appending to it; the result holds the stored push channel
     * id or nothing.
     */
    private fun applySubscribedChannelIds(abo: PushAbo, userId: String) {
        val subscribedChannelIds = ArrayList<String>()
        val pushChannel = ChannelDatabase.loadPushChannel(userId)
        if (pushChannel != null) {
            subscribedChannelIds.add(pushChannel.id)
        }
        abo.subscribedChannelIds = subscribedChannelIds
    }

    private suspend fun isPushAvailableCheck(): Boolean {
        return true
    }

    /**
     * invokeAsync performs the request; safeRun calls run() between the re-registration and the
     * single retry.
     */
    interface SafeRequest<T> {
        fun run() {}

        @Throws(CodedException::class, IOException::class)
        suspend fun invokeAsync(): T
    }
}
