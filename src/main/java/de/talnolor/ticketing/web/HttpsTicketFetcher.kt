/*
 * Loads HTML ticket content over HTTPS for an entitlement and shows it in a TicketScreen. fetch
 * downloads the page from loadURL and writes the HTTP status and a loaded or failed state onto a
 * copy of the metadata. It attaches the body as content only when the body was read. canFetch also
 * accepts entitlements that already hold loaded HTML.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import android.content.Context
import android.webkit.URLUtil
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementContent
import de.talnolor.data.ticketing.EntitlementLoadingState
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementType
import de.talnolor.app.screennavigation.ScreenStateProvider
import de.talnolor.net.HttpClientHolder
import de.talnolor.proguard.Keep
import de.talnolor.ticketing.TicketFetcher
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlin.coroutines.cancellation.CancellationException

@Keep
class HttpsTicketFetcher : TicketFetcher {
    override suspend fun fetch(context: Context, entitlement: EntitlementMeta): Entitlement? {
        if (!canFetch(entitlement)) return null

        var contentType: EntitlementType? = null
        var loadingState = entitlement.loadingState
        var status = 0
        var content: String? = null
        if (entitlement.loadURL != null) {
            try {
                val client =
                    HttpClientHolder.provideClient {
                        // With expectSuccess off, non-2xx answers come back as responses instead
                        // of exceptions, so their status is still recorded.
                        expectSuccess = false
                    }
                val response = client.get(entitlement.loadURL!!)
                status = response.status.value
                // Only exactly 200 counts as loaded; a 204 or 304, for example, is stored with its
                // status and FAILED.
                if (status == 200) {
                    content = response.body<String?>()
                    contentType = EntitlementType.HTML
                    loadingState = EntitlementLoadingState.LOADED
                } else {
                    loadingState = EntitlementLoadingState.FAILED
                }
            } catch (ex: CancellationException) {
                // Rethrown so that coroutine cancellation reaches the caller instead of being
                // recorded as a failed load.
                throw ex
            } catch (ex: Exception) {
                // status keeps whatever was read before the failure, or 0 if nothing was read.
                loadingState = EntitlementLoadingState.FAILED
            }
        }
        val entitlement = entitlement.copy(
            httpStatus = status,
            entitlementObjectType = contentType,
            loadingState = loadingState
        )
        // Content is attached only when a 200 body was read; otherwise the entitlement carries
        // metadata alone.
        return content?.let {
            Entitlement(entitlement, EntitlementContent(entitlement.id, it))
        } ?: Entitlement(entitlement)
    }

    override fun canFetch(entitlement: EntitlementMeta): Boolean {
        // URLUtil.isHttpsUrl returns false for a null URL, so such entitlements pass only through
        // the loaded-HTML branch.
        if (URLUtil.isHttpsUrl(entitlement.loadURL)) {
            return true
        } else if (entitlement.entitlementObjectType == EntitlementType.HTML && entitlement.loadingState == EntitlementLoadingState.LOADED) {
            return true
        }
        return false
    }

    override fun showTicket(activity: Activity, entitlement: Entitlement) {
        (activity as? ScreenStateProvider)?.let {
            // Nothing is shown if the activity does not implement ScreenStateProvider.
            it.getScreenState().showScreen(TicketScreen.newInstance(entitlement), null, 7)
        }
    }
}
