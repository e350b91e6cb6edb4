/*
 * Registers a push subscription with the server and then stores it locally, either as a direct
 * suspend call or as a launched job that reports back through a RequestListener. The constructors
 * differ only in the scope used to launch: one passed in, a lifecycle owner's scope, or
 * GlobalScope. subscribeAbo runs its work through a shared ControlledRunner, and cancel() stops
 * work on that runner. Failures are turned into user-facing strings for the listener.
 */
package de.talnolor.notification.net

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.CodedException
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushRepository
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.net.hci.isNetworkError
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class PushSubscribe {
    private val context: Context
    private val scope: CoroutineScope
    private val runner = ControlledRunner<Unit>()

    constructor(context: Context, lifecycleScope: CoroutineScope) {
        this.context = context
        this.scope = lifecycleScope
    }

    constructor(context: Context) {
        this.context = context
        this.scope = GlobalScope
    }

    constructor(context: Context, lifecycleOwner: LifecycleOwner) {
        this.context = context
        this.scope = lifecycleOwner.lifecycleScope
    }

    fun cancel() {
        runner.cancel()
    }

    suspend fun subscribe(abo: PushAbo) {
        // A connection subscription that already has an id is flagged as not a navigation
        // subscription before it is sent.
        if (!TextUtils.isEmpty(abo.id) && abo is ConnectionPushAbo) {
            abo.isNavigationAbo = false
        }
        PushRepository.run {
            try {
                TalnolorSubscriptionRequest.subscribe(context, abo)
                // Saved only after the server call returns, so a failed request leaves local
                // storage as it was, except for the -8 case below.
                saveAbo(abo)
            } catch (e: CodedException) {
                // On error code -8 the local connection abo is removed before rethrowing
                if (e.code == -8 && abo is ConnectionPushAbo) {
                    removeConnectionAbo(abo)
                }
                throw e
            }
        }
    }

    fun subscribeAbo(abo: PushAbo, callback: RequestListener) {
        // Launched on the main dispatcher so that the listener callbacks run on the main thread.
        scope.launch(Dispatchers.Main) {
            runner.cancelPreviousThenRun {
                callback.onStart()
                try {
                    subscribe(abo)
                    callback.onSuccess2()
                } catch (e: Exception) {
                    // On cancellation, onStart has already been called, but neither onSuccess2 nor
                    // onError is.
                    if (e is CancellationException) throw e
                    callback.onError(
                        when {
                            e is CodedException -> e.detail
                            e.isNetworkError() -> ErrorMessageFormatter.formatErrorForOutput(context, e)
                            else -> context.getString(R.string.haf_error_push_unknown)
                        }
                    )
                }
            }
        }
    }
}
