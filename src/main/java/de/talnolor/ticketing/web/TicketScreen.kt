/*
 * Shows an HTML ticket in a WebView fragment. newInstance passes only the entitlement id.
 * onCreateView fetches the details in a coroutine tied to the view lifecycle and loads the content
 * with the ticketing shop URL as base. The page reaches the app through the JavaScript bridge
 * "WebViewTicketing", and any result it reports reloads the stored HTML. The custom tabs launcher
 * is bound in onAttach and unbound in onDetach. Popup windows the page opens are passed to
 * handleCreateWindow together with that launcher.
 */
package de.talnolor.ticketing.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.data.ticketing.EntitlementType
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.handleCreateWindow
import de.talnolor.framework.viewNavigation
import de.talnolor.web.CustomTabsLauncher
import kotlinx.coroutines.launch

class TicketScreen : TalnolorViewFragment() {

    companion object {
        private const val EXTRA_TICKET_ID = "de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET_ID"

        fun newInstance(entitlement: Entitlement): TicketScreen {
            return TicketScreen().also { screen ->
                screen.arguments = bundleOf(
                        EXTRA_TICKET_ID to entitlement.metadata.id,
                )
            }
        }
    }

    /**
     * One launcher serves both the binding across attach and detach and the popup handling in
     * onCreateWindow.
     */
    private val webHelper = CustomTabsLauncher()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        webHelper.bindService(context)

        enableDefaultMenuActions()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_ticket, container, false)

        val webView = view.findViewById<WebView>(R.id.ticket_web_content)
        webView.settings.javaScriptEnabled = true
        // Multiple-window support is enabled so that the page's popups reach onCreateWindow
        // instead of replacing the ticket page.
        webView.settings.setSupportMultipleWindows(true)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                return handleCreateWindow(webView, webHelper, isUserGesture, resultMsg)
            }
        }
        // The bridge callback and the loading coroutine share this variable. It stays null until
        // HTML is loaded, so a result that arrives earlier reloads nothing.
        var ticketHtml: String? = null
        webView.addJavascriptInterface(
            TicketJavaScriptInterface(viewLifecycleOwner, requireActivity(), viewNavigation, callbackListener = object : ResultCallback<String> {
                // Any result reloads the ticket content, once it has been loaded.
                override fun accept(param: String) {
                    // Posting runs the reload on the WebView's UI thread, whatever thread delivers
                    // the result.
                    webView.post {
                        ticketHtml?.let { webView.loadDataWithBaseURL(AppConfig.getInstance2().ticketingShopUrl, it, "text/html", "utf-8", null) }
                    }
                }
            }),
            "WebViewTicketing"
        )

        // Without an id argument nothing is fetched, and the WebView stays empty.
        requireArguments().getString(EXTRA_TICKET_ID)?.let { id ->
            viewLifecycleOwner.lifecycleScope.launch {
                EntitlementRepository.getInstance().fetchEntitlementDetails(id)?.let { entitlement ->
                    entitlement.content?.value?.takeIf { entitlement.metadata.entitlementObjectType == EntitlementType.HTML }?.let {
                        ticketHtml = it
                        webView.loadDataWithBaseURL(AppConfig.getInstance2().ticketingShopUrl, it, "text/html", "utf-8", null)
                    }
                }
            }
        }

        return view
    }

    override fun onDetach() {
        super.onDetach()
        webHelper.unbindService(requireContext())
    }

}
