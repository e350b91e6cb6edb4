/*
 * Base for push registration: it keeps the messaging token, the user id and a server-registered
 * flag in C2dmRegistrationStore, and syncs the token with the push server through two abstract
 * hooks. updateServerRegistration reads the current token from runtime config and the server
 * registration id, lets the subclass register them, then stores the result flag and the token.
 * setRegistrationId is the entry for a new token: it saves the token with the flag cleared,
 * reregisters when push is enabled, then notifies TrmController. The shared instance is chosen
 * once, by the channel-management setting.
 */
package de.talnolor.notification.registration

import android.content.Context
import de.talnolor.android.config.RuntimeConfig
import de.talnolor.app.MainConfig
import de.talnolor.trm.TrmController
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.runBlocking

abstract class PushRegistrationHandler {
    /**
     * Shared by every updateServerRegistration call on this instance.
     */
    val runner = ControlledRunner<Unit>()

    /**
     * Throws when the config value is null or empty, which stops the update before the server call
     * or any store write.
     */
    internal suspend fun getCurrentRegistrationId(context: Context): String {
        val currentRegistrationId = RuntimeConfig.provideConfig<String>(context, "HAF.KEY_MESSAGING_TOKEN_PROVIDER").takeIf { !it.isNullOrEmpty() }
            ?: throw Exception("No Registration ID set")
        return currentRegistrationId
    }

    suspend fun updateServerRegistration(context: Context, enforceReregistration: Boolean) {
        try {
            runner.cancelPreviousThenRun {
                val currentRegistrationId = getCurrentRegistrationId(context)
                val serverRegistrationId = getServerRegistrationId(context)

                // The server registration id goes in as the userId argument and the current token
                // as the token; enforceReregistration becomes the force flag.
                val registerResult = changeRegistrationOnServer(context, serverRegistrationId, currentRegistrationId, enforceReregistration)
                setRegisteredOnServer(context, registerResult)
                // The token is stored only after the server call has returned, whatever its
                // result.
                C2dmRegistrationStore.setRegistration(context, currentRegistrationId)
            }
        } catch (e: Exception) {
            e.message
        }
    }

    fun clearUserId(context: Context) {
        C2dmRegistrationStore.setUserId(context, null)
    }

    fun setRegisteredOnServer(context: Context, isRegistered: Boolean) {
        if (isRegistered) {
            C2dmRegistrationStore.setRegisteredOnServer(context, true)
        } else {
            C2dmRegistrationStore.setRegisteredOnServer(context, false)
        }
    }

    fun getRegistrationId(context: Context): String{
        return C2dmRegistrationStore.getRegistration(context)
    }

    fun getUserId(context: Context): String {
        return C2dmRegistrationStore.getUserId(context)
    }

    fun isRegisteredOnServer(context: Context): Boolean {
        return C2dmRegistrationStore.isRegisteredOnServer(context)
    }

    fun saveRegistrationId(context: Context, registrationId: String) {
        // Nachdem neue Registration ID gespeichert wurde, ist es relevant sich bei Server neu zu registrieren
        C2dmRegistrationStore.setRegisteredOnServer(context, false)
        C2dmRegistrationStore.setRegistration(context, registrationId)
    }

    /**
     * runBlocking holds the calling thread until the server update and the notification have both
     * finished.
     */
    fun setRegistrationId(context: Context,  registrationId: String) = runBlocking{
        saveRegistrationId(context, registrationId)
        if (MainConfig.getInstance().isPushEnabled)
            updateServerRegistration(context, false)
        TrmController.notifyNewFirebaseToken(context, registrationId)
    }

    /**
     * Creates or updates the user and channel on the push server; [enforce] is passed on as the
     * requests' force flag.
     */
    abstract suspend fun changeRegistrationOnServer(context: Context?, userId: String?, token: String?, enforce: Boolean): Boolean

    abstract fun getServerRegistrationId(context: Context): String

    companion object {
        @JvmStatic
        val instance: PushRegistrationHandler by lazy {
            createHandler()
        }

        fun createHandler(): PushRegistrationHandler {
            return if(MainConfig.getInstance().isPushChannelManagementEnabled)
                CloudPushRegistrationHandler()
            else
                SimplePushRegistrationHandler()
        }
    }
}
