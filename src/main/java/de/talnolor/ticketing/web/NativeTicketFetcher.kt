package de.talnolor.ticketing.web

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import de.talnolor.app.screennavigation.ScreenStateProvider
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementContent
import de.talnolor.data.ticketing.EntitlementLoadingState
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.proguard.Keep
import de.talnolor.spf.viewmodel.BookingNavigationViewModel
import de.talnolor.tariff.xbook.ui.BookingScreen
import de.talnolor.tariff.xbook.ui.ProviderScreenFactory
import de.talnolor.ticketing.TicketFetcher

@Keep
class NativeTicketFetcher : TicketFetcher {
    fun toLoadUri(entitlement: EntitlementMeta): Uri? {
        return entitlement.loadURL?.let { Uri.parse(it) }
    }

    /**
     * These are member extensions, so they can be called only inside this class.
     */
    fun Uri.getEntitlementParameter(): String? {
        return getQueryParameter("entitlement")
    }

    fun Uri.getProviderParameter(): String? {
        return getQueryParameter("provider")
    }

    override fun canFetch(entitlement: EntitlementMeta): Boolean {
        val uri = toLoadUri(entitlement)

        return uri != null &&
                uri.scheme == "msp" &&
                uri.host == "open" &&
                !uri.getEntitlementParameter().isNullOrEmpty() &&
                !uri.getProviderParameter().isNullOrEmpty()
    }

    override suspend fun fetch(context: Context, entitlement: EntitlementMeta): Entitlement? {
        if (!canFetch(entitlement)) return null

        // The explicit cast picks the constructor that takes content, which is passed as null.
        return Entitlement(entitlement.copy(loadingState = EntitlementLoadingState.LOADED), null as EntitlementContent?)
    }

    override fun showTicket(activity: Activity, entitlement: Entitlement) {
        // The activity must be both a ScreenStateProvider and a ViewModelStoreOwner; otherwise
        // this returns without doing anything.
        if (activity !is ScreenStateProvider) {
            return
        }
        if (activity !is ViewModelStoreOwner) {
            return
        }

        if (!canFetch(entitlement.metadata)) return
        val uri = toLoadUri(entitlement.metadata) ?: return
        val providerId = uri.getProviderParameter() ?: return
        val providerScreen = ProviderScreenFactory.screenFor(providerId)
        // The view model comes from the activity's store under the booking screen's tag, and the
        // entitlement id is set on it before the provider screen is pushed.
        ViewModelProvider(activity)[BookingScreen.tagOf(activity.getScreenState()), BookingNavigationViewModel::class.java].also {
            it.entitlementId = uri.getEntitlementParameter()
        }
        activity.getScreenState().pushScreen(providerScreen, 7)
    }
}
