/*
 * Handles WebView requests to open a new window. Only user-initiated requests are accepted. The
 * page gets a fresh WebView whose link loads go to CustomTabsLauncher instead of being shown.
 */
package de.talnolor.framework

import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import de.talnolor.utils.findActivity
import de.talnolor.web.CustomTabsLauncher

fun handleCreateWindow(
    view: WebView?,
    externalBrowserManager: CustomTabsLauncher,
    isUserGesture: Boolean,
    message: Message?,
): Boolean {
    // Returning false tells WebView that no window was created.
    if (!isUserGesture) return false

    view?.let { webView ->
        val activity = webView.findActivity() ?: return false
        val transport = message?.obj as? WebView.WebViewTransport ?: return false

        val newWebView = WebView(activity)

        // The new view must be set on the transport before sendToTarget, so WebView binds it to
        // the pending window request.
        transport.webView = newWebView
        message?.sendToTarget()

        // urls of the new window are opened in the external browser
        newWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                request?.url?.let { uri ->
                    externalBrowserManager.openUrl(activity, uri.toString())
                } ?: return true

                // Returning true keeps the hidden new view from loading the URL itself.
                return true
            }
        }

        return true
    }

    return false
}
