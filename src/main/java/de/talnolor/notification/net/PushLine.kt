/*
 * Manages a user's line push subscriptions on behalf of a lifecycle-bound component. Each public
 * call launches a coroutine in the owner's lifecycle scope and runs its body through the one
 * shared ControlledRunner. The body first refetches the subscription list, then acts on it and
 * reports back through PushLineCallback. Fetching keeps only LinePushAbo products and renews
 * soon-expiring ones before caching them in aboList, which the subscribe and unsubscribe helpers
 * read. A CodedException is reported with its detail, and any other exception becomes a generic
 * localized message.
 */
package de.talnolor.notification.net

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.CodedException
import de.talnolor.common.R
import de.talnolor.data.DateTimeValue
import de.talnolor.data.LinePushAbo
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.launch

class PushLine(
    private val context: Context,
    private val callback: PushLineCallback,
    lifecycleOwner: LifecycleOwner
) {

    interface PushLineCallback {
        fun onLoaded(abos: AboList, selectedNodeId: String?)
        fun onSubscribed(nodeId: String)
        fun onUnsubscribed(nodeId: String)
        fun onError(message: String)
    }

    private val scope = lifecycleOwner.lifecycleScope
    private val runner = ControlledRunner<Unit>()
    /**
     * Latest fetched list, replaced at the start of every public operation; the perform helpers
     * read it, so they must run after fetchPushLineList.
     */
    private var aboList: AboList? = null

    private suspend fun fetchPushLineList(): AboList {
        val subscriptionIds = TalnolorSubscriptionRequest.getSubscriptionIds(context)
        val userId = PushRegistrationHandler.instance.getUserId(context)
        // The safe cast drops products of any other type.
        val lineAbos =
            TalnolorSubscriptionRequest.getSubscriptionDetails(context, userId, subscriptionIds)
                .products
                .mapNotNull { it as? LinePushAbo }
        // Renewal runs inside every fetch, so loading, subscribing and unsubscribing can each send
        // renewal requests.
        prolongSubscriptions(lineAbos)
        return AboList(lineAbos)
    }

    fun loadSubscriptions(id: String?) {
        scope.launch {
            runner.waitForPreviousThenRun {
                try {
                    aboList = fetchPushLineList()
                    // Only the text before the first comma is looked up: "12,34" searches for
                    // "12", and an id without a comma is used whole.
                    val selectedType = if (id != null) aboList!!.findTypeById(id.split(",")[0]) else null
                    callback.onLoaded(aboList!!, selectedType)
                } catch (e: CodedException) {
                    callback.onError(e.detail)
                } catch (e: Exception) {
                    callback.onError(context.getString(R.string.haf_error_unknown))
                }
            }
        }
    }

    private suspend fun performSubscribeRequest(nodeId: String, interval: String?): Int {
        val pattern = RepetitionPattern.parse(interval)
        // The callers assign aboList just before this, so the non-null assertion holds on those
        // paths.
        val existingAbos = aboList!!.filterByType(nodeId)
        val unsubscribe = mutableListOf<LinePushAbo>()
        val subscribe = mutableListOf<LinePushAbo>()
        // merge fills both lists from the parsed pattern and the abos this node already has.
        pattern.merge(nodeId, existingAbos, subscribe, unsubscribe)

        // All subscribe requests are sent before any unsubscribe, one after another.
        subscribe.forEach { TalnolorSubscriptionRequest.subscribe(context, it) }
        unsubscribe.forEach {
            val userId = PushRegistrationHandler.instance.getUserId(context)
            TalnolorSubscriptionRequest.unsubscribe(context, userId, it.id)
        }

        return subscribe.size
    }

    private suspend fun performUnsubscribeRequest(nodeId: String): Int {
        // Without a cached list nothing is sent and 0 is returned.
        val filterByType = aboList?.filterByType(nodeId) ?: emptyList()
        for (pushJob in filterByType) {
            val userId = PushRegistrationHandler.instance.getUserId(context)
            TalnolorSubscriptionRequest.unsubscribe(context, userId, pushJob.id)
        }
        return filterByType.size
    }

    // Renews subscriptions whose end date is less than 100 days away
    private suspend fun prolongSubscriptions(lineAbos: List<LinePushAbo>) {
        lineAbos.forEach { lineAbo ->
            lineAbo.endDate?.let {
                // Days from today to the end date. An end 40 days ahead gives 40 and is renewed,
                // 150 days gives no request, and a past end date gives a negative delta and is
                // renewed.
                val delta = it.daysSinceBase() - DateTimeValue().daysSinceBase()
                if (delta < 100) {
                    TalnolorSubscriptionRequest.subscribe(context, lineAbo)
                }
            }
        }
    }

    fun subscribe(nodeId: String, interval: String?) {
        scope.launch {
            runner.waitForPreviousThenRun {
                try {
                    aboList = fetchPushLineList()
                    performSubscribeRequest(nodeId, interval)
                    callback.onSubscribed(nodeId)
                } catch (e: CodedException) {
                    callback.onError(e.detail)
                } catch (e: Exception) {
                    callback.onError(context.getString(R.string.haf_error_unknown))
                }
            }
        }
    }

    fun unSubscribe(nodeId: String) {
        scope.launch {
            runner.waitForPreviousThenRun {
                try {
                    aboList = fetchPushLineList()
                    performUnsubscribeRequest(nodeId)
                    callback.onUnsubscribed(nodeId)
                } catch (e: CodedException) {
                    callback.onError(e.detail)
                } catch (e: Exception) {
                    callback.onError(context.getString(R.string.haf_error_unknown))
                }
            }
        }
    }

}
