/*
 * Wraps an inflated WebView layout as a collapsible FlyoutView. The page at contentUrl is loaded
 * only on onShow, and onHide replaces it with about:blank, so hidden content does not stay loaded.
 * The progress view is toggled by the WebView client for real pages only. Page JavaScript can
 * resize the view through the bridge registered as "WebViewInterface", which then invokes
 * dismissAction so the owner can re-lay out.
 */
package de.talnolor.maps.flyout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import de.talnolor.android.R
import de.talnolor.framework.WebAppInterface
import de.talnolor.framework.handleCreateWindow
import de.talnolor.utils.dpToPx
import de.talnolor.utils.runOnUiThread
import de.talnolor.web.CustomTabsLauncher

class WebViewFlyout(private val context: Context, val contentUrl: String) : FlyoutView(View.inflate(context, R.layout.haf_flyout_webview, null)) {

    @SuppressLint("SetJavaScriptEnabled")
    private val webView = view.findViewById<WebView>(R.id.flyout_webview).apply {
        with(settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            // With multiple windows enabled, pages opening new windows reach onCreateWindow, which
            // hands them to handleCreateWindow with a CustomTabsLauncher.
            setSupportMultipleWindows(true)
        }
        webViewClient = FlyoutWebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                return handleCreateWindow(view, CustomTabsLauncher(), isUserGesture, resultMsg)
            }
        }
        // The view starts blank. The content URL is loaded only through onShow.
        loadUrl("about:blank")
        // Page scripts reach ContentHeightBridge under the global name WebViewInterface.
        addJavascriptInterface(ContentHeightBridge(), "WebViewInterface")
    }

    private val progressView: View? = view.findViewById(R.id.flyout_progress_webview)

    inner class FlyoutWebViewClient : de.talnolor.security.pinning.PinningWebViewClient(context, true, contentUrl, null) {

        // The about:blank checks stop the blank placeholder loads from init and onHide from
        // showing or hiding the progress view.
        override fun onPageFinished(view: WebView, url: String) {
            if (url != "about:blank") {
                progressView?.visibility = View.GONE
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            if (url != "about:blank") {
                progressView?.visibility = View.VISIBLE
            }
        }
    }

    override fun isCollapsible(): Boolean {
        return true
    }

    override fun onShow() {
        webView?.loadUrl(contentUrl)
    }

    override fun onHide() {
        webView?.loadUrl("about:blank")
    }

    inner class ContentHeightBridge : WebAppInterface() {

        private fun applyHeight(height: Int) {
            // Setting layoutParams.height alone does not trigger a layout pass; dismissAction lets
            // the owner request one, as MapGeometryFlyoutProvider does with requestLayout.
            webView.layoutParams.height = height
            dismissAction?.invoke()
        }

        @JavascriptInterface
        override fun changeWebviewHeight(dp: Int) {
            // JavaScript interface methods are called on a WebView background thread, so the
            // comparison happens here but the layout change is posted to the UI thread; an
            // unchanged height causes no update.
            val currentHeight = webView.layoutParams.height
            val pxHeight = context.dpToPx(dp.toFloat())
            if (currentHeight != pxHeight) {
                runOnUiThread { applyHeight(pxHeight) }
            }
        }
    }
}
