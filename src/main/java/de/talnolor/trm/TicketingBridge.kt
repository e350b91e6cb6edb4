/*
 * Adapts the SDK's TrmTicketingBridge interface onto a TicketEosConnector, passing each call on
 * with the stored context or the caller's activity. Product identifiers are wrapped through
 * TrmTariffProductDataFactory and TariffProductWrapper before they reach the connector. Listener
 * registrations are wrapped in Eos listener objects that relay each callback unchanged. Because
 * the connector is nullable, each method does nothing, returns null or returns false when it is
 * absent.
 */
package de.talnolor.trm

import android.app.Activity
import android.content.Context

import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge

import de.talnolor.data.TariffProductWrapper
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.EosPurchaseEventListener
import de.talnolor.ticketing.TicketEosConnector

/**
 * The stored context is used for user and availability queries, while navigation methods use the
 * activity passed with each call.
 */
internal class TicketingBridge(
    private val context: Context,
    private val connector: TicketEosConnector?
) : TrmTicketingBridge {

    override fun showProduct(activity: Activity, tmsIdentifier: String) {
        connector?.showProduct(
            activity,
            TariffProductWrapper(TrmTariffProductDataFactory.create(tmsIdentifier)),
            false
        )
    }

    override fun getCurrentUser() = connector?.getCurrentUser(context)

    override fun isUserLoggedIn() = connector?.isUserLoggedIn(context) ?: false

    /**
     * A wrapper is built even for a null identifier, and the connector decides what that means;
     * only a missing connector short-circuits to false.
     */
    override suspend fun isPurchaseableProduct(tariffProductIdentifier: String?): Boolean {
        return connector?.isTicketAvailable(
            context,
            TariffProductWrapper(TrmTariffProductDataFactory.create(tariffProductIdentifier))
        ) ?: false
    }

    // Screen ids as passed in by the TRM SDK
    override fun showScreen(activity: Activity, screen: Int) {
        // Ids outside 0 to 5 match no branch and do nothing. Ids 4 and 1 both open the tickets
        // screen and differ only in the second argument, 0 versus 5.
        when (screen) {
            4 -> connector?.showTicketsScreen(activity, 0)
            1 -> connector?.showTicketsScreen(activity, 5)
            3 -> connector?.showPersonalDataScreen(
                activity,
                true
            )

            0 -> connector?.showLoginScreen(activity, true)
            2 -> connector?.showSettingsScreen(activity, true)
            5 -> connector?.showTicketListScreen(
                activity,
                true
            )
        }
    }

    override fun showTicket(activity: Activity, ticket: String) {
        connector?.showPurchasedTicket(activity, ticket)
    }

    override fun addLoginEventListener(listener: TrmTicketingBridge.LoginEventListener) {
        // Each registration creates a new anonymous adapter that holds the SDK listener and
        // forwards both login callbacks to it unchanged.
        connector?.addLoginEventListener(object : EosLoginEventListener {
            override fun onUserLoggedIn() {
                listener.onUserLoggedIn()
            }

            override fun onUserLoggedOut() {
                listener.onUserLoggedOut()
            }
        })
    }

    override fun addPurchaseEventListener(listener: TrmTicketingBridge.PurchaseEventListener) {
        // Like the login adapter, this forwards both purchase outcomes directly to the SDK
        // listener.
        connector?.addPurchaseEventListener(object : EosPurchaseEventListener {
            override fun onPurchaseFinished() {
                listener.onPurchaseFinished()
            }

            override fun onPurchaseInterrupted() {
                listener.onPurchaseInterrupted()
            }
        })
    }

}
