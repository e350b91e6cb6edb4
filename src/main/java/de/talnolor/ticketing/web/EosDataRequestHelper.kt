/*
 * Answers data requests from the ticket web screen using the EOS connector and posts the answers
 * back through screen.postResultData under a key built from provider and payload. handleRequest
 * checks the JSON payload, then answers at once, hands off to an asynchronous connector callback,
 * or parks the request in companion state and opens the login screen. After login,
 * checkLoginTrigger runs from onUserLoggedIn or the ON_RESUME lifecycle event and either replays
 * the parked request or rejects it. register and unregister tie the login listener to the
 * observer's lifetime.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import de.talnolor.ticketing.CustomerDataCallback
import de.talnolor.ticketing.CustomerStorageDeleteCallback
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.CustomerStorageSaveCallback
import de.talnolor.ticketing.CustomerData
import de.talnolor.ticketing.CustomerStorageData
import de.talnolor.utils.Result
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketingManager
import de.talnolor.ticketing.TicketingManager.TicketingSystem
import de.talnolor.utils.EncryptionUtils

class EosDataRequestHelper(context: Activity, screen: TicketWebScreen) : TicketLifecycleObserver(context, screen), EosLoginEventListener {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkLoginTrigger() {
        // The pending fields live in the companion object, so a single parked request is shared by
        // every instance. The check can run twice, once on resume and once on the login event;
        // clearing pendingLogin and the parked fields makes the second run do nothing.
        if (pendingLogin && null != pendingProvider && null != pendingData) { // Das waren wir.

            // Egal was nun passiert: Beim nächsten Durchlauf wollen wir wieder bei Null starten. :-)
            pendingLogin = false
            val co = connector
            if (co != null && co.isUserLoggedIn(context)) {
                // Replays the parked request. Its results come under the same key the caller got
                // when the request was parked, because buildRequestKey depends only on provider
                // and data.
                handleRequest(pendingProvider!!, pendingData!!)
            } else {
                val key = buildRequestKey(pendingProvider!!, pendingData!!)
                screen.postResultData(key, pendingProvider, "no_user", null)
            }
            pendingProvider = null
            pendingData = null
        }
    }

    override fun register() {
        super.register()
        val co = connector
        // The listener sends onUserLoggedIn into checkLoginTrigger, in addition to the ON_RESUME
        // path.
        co?.addLoginEventListener(this)
    }

    override fun unregister() {
        super.unregister()
        val co = connector
        // Mirrors register, so a helper that is no longer registered stops receiving login events.
        co?.removeLoginEventListener(this)
    }

    /**
     * Generate a result / processing key for a given transmission to identify the request.
     *
     * @param provider the requested provider
     * @param data the request data
     * @return a key to identify the result / request
     */
    fun buildRequestKey(provider: String, data: String): String {
        // The key is deterministic: provider "eos_shop_customer_data" with data "{}" always hashes
        // the string "eos_shop_customer_data{}". Identical requests therefore share one key.
        return EncryptionUtils.md5(provider + data)
    }

    val connector: TicketEosConnector?
        get() = connectorLazy

    private val connectorLazy: TicketEosConnector? by lazy {
        // Null unless EOS is the active ticketing system, which is why the uses of connector in
        // this class go through null checks or safe calls.
        if (TicketingManager.isSystem(TicketingSystem.EOS)) TicketingManager.createProvider(TicketEosConnector::class.java) else null
    }

    fun handleRequest(provider: String, data: String): String {
        // Malformed JSON makes Gson throw here, before any result is posted.
        val prep = Gson().fromJson(data, ProviderJsonData::class.java)
        val connector = TicketingManager.createProvider(TicketEosConnector::class.java)
        val key = buildRequestKey(provider, data)

        // Parameter validieren
        if ("eos_shop_customer_storage" == provider &&
                (prep.key == null || "set" == prep.request && prep.value == null || prep.name == null)) {
            // Storage requests need name and key, and a set also needs value. The condition groups
            // as key == null || (set && value == null) || name == null.
            screen.postResultData(key, provider, "error_query", null)
            return key
        }

        // Nutzer muss eingeloggt sein
        if (prep.showLoginScreen && !connector.isUserLoggedIn(context)) {
            // Die Anfrage speichern, damit wir sie nach dem Login ausführen können.
            pendingLogin = true
            val co = this.connector
            co?.showLoginScreen(context, true)
            // The caller gets the key now, and the result is posted later under that key by
            // checkLoginTrigger.
            pendingProvider = provider
            pendingData = data
            return key
        }
        when (provider) {
            "eos_shop_customer_data" -> if ("get" == prep.request) {
                connector.getCustomerData(context, object : CustomerDataCallback {
                    override fun getDataCallback(result: Result<CustomerData>) {
                        if (result is Result.Success) {
                            screen.postResultData(key, provider, try {
                                // Wir geben das ganze besser direkt zurück, nicht als JSON mit Data-Struktur.
                                val cd: CustomerData = result.data
                                val hashmap = cd.toHashmap()
                                // Consent-Version braucht es nicht immer, ergänzen wir hier pauschal
                                hashmap["consent_version"] = TicketingManager.getAppProvider()!!.consentVersion
                                Gson().toJson(hashmap)
                            } catch (e: Exception) {
                                // If building the JSON fails, the exception message itself is
                                // posted as the result instead of an error code.
                                e.message
                            }, null) // FIXME feste Codes, die es sich zu dokumentieren braucht.
                        } else {
                            screen.postResultData(key, provider, "error_data", null)
                        }
                    }
                })
            } else {
                screen.postResultData(key, provider, "error_query", null)
            }
            "eos_shop_customer_storage" -> if ("get" == prep.request) {
                // A get answers through a WebTicketContext that carries this helper, the key and
                // the provider, rather than through an inline callback.
                connector.getFromCustomerStorage(context, prep.name!!, prep.key!!, WebTicketContext(this, key, provider))
            } else if ("set" == prep.request) {
                connector.saveIntoCustomerStorage(context, prep.name!!, prep.key!!, prep.value!!, object : CustomerStorageSaveCallback {
                    override fun setCustomerStorageDataCallback(result: Result<CustomerStorageData?>) {
                        if (result is Result.Success) {
                            // A successful save that returns null data posts an empty string.
                            val block = result.data?.toHashmap()?.let { Gson().toJson(it) } ?: ""
                            screen.postResultData(key, provider, block, null)
                        } else {
                            screen.postResultData(key, provider, "error_saving", null)
                        }
                    }
                })
            } else if ("delete" == prep.request) {
                connector.deleteFromCustomerStorage(context, prep.name!!, prep.key!!, object : CustomerStorageDeleteCallback {
                    override fun deleteFromCustomerStorageCallback(result: Result<Unit>) {
                        if (result is Result.Success) {
                            screen.postResultData(key, provider, "fine", null)
                        } else {
                            screen.postResultData(key, provider, "error_delete", null)
                        }
                    }
                })
            }
            else -> screen.postResultData(key, provider, "no_provider", null)
        }
        // The same key is returned on the direct, asynchronous and deferred paths alike.
        return key
    }

    override fun onUserLoggedIn() {
        checkLoginTrigger()
    }

    override fun onUserLoggedOut() {}

    companion object {
        private var pendingProvider: String? = null
        private var pendingData: String? = null
        private var pendingLogin = false
    }
}
