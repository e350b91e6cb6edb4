/*
 * Supplies a push messaging token as a config value. Library builds read it from the
 * PushRegistrationHandler, while app builds suspend until FirebaseMessaging's token task
 * completes. TokenResultListener bridges that task back to the coroutine, resuming it with the
 * token or with an exception.
 */
package de.talnolor.firebase.messaging

import android.content.Context
import android.os.Bundle
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.proguard.Keep
import de.talnolor.utils.isLibrary
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Provider that requests and returns the token from FirebaseMessaging
 *
 * Libraries get the token from the [PushRegistrationHandler] instead.
 */
@Keep
class MessagingTokenProvider : ConfigValueProvider<String> {

    override val key = "HAF.KEY_MESSAGING_TOKEN_PROVIDER"

    override suspend fun getValue(context: Context, data: Bundle?): String {
        return if (isLibrary) {
            // Libraries use the PushRegistrationHandler to get the correct token.
            PushRegistrationHandler.instance.getRegistrationId(context)
        } else {
            // Apps use FirebaseMessaging directly.
            suspendCoroutine { cont ->
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener(TokenResultListener(cont))
            }
        }
    }

    class TokenResultListener(private val cont: Continuation<String>) : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            // A failed task is mapped to null without reading its result, since reading the result
            // of an unsuccessful Task throws.
            val token: String? = if (task.isSuccessful) task.result else null
            when {
                // An empty token is treated like a failure, so callers never receive an empty
                // string from the app path.
                !token.isNullOrEmpty() -> cont.resume(token)
                else -> cont.resumeWithException(Exception("Failed to retrieve FCM token from FirebaseMessaging"))
            }
        }
    }
}
