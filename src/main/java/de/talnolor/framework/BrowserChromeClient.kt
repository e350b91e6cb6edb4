/*
 * Adapts WebView chrome events for a hosting screen. Progress and title go to a PageCallback, and
 * file chooser requests go to a FileChooserHandler. New-window requests go through
 * handleCreateWindow, which sends the new window's links to the external browser.
 */
package de.talnolor.framework

import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller
import de.talnolor.web.CustomTabsLauncher

/**
 * Custom [WebChromeClient] reporting progress and title to a callback, showing file choosers and opening new windows
 * in the external browser.
 */
class BrowserChromeClient(
    activityResultCaller: ActivityResultCaller,
    private val externalBrowserManager: CustomTabsLauncher,
    private val callback: PageCallback,
) : WebChromeClient() {

    /**
     * The handler registers its activity result launchers when it is built, so this client has to
     * be created while the caller still accepts registrations.
     */
    private val fileChooser = FileChooserHandler(activityResultCaller)

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        callback.onProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        callback.onTitleReceived(title)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        // startFileChooser always returns true, so WebView waits for the callback instead of
        // cancelling the request.
        return fileChooser.startFileChooser(webView, filePathCallback, fileChooserParams)
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?,
    ): Boolean {
        return handleCreateWindow(view, externalBrowserManager, isUserGesture, resultMsg)
    }

    /**
     * Only progress must be implemented; titles are ignored unless onTitleReceived is overridden.
     */
    abstract class PageCallback {
        abstract fun onProgress(progress: Int)

        open fun onTitleReceived(title: String) {
        }
    }
}
