package de.talnolor.events.compose

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import de.talnolor.framework.handleCreateWindow
import de.talnolor.web.CustomTabsLauncher

class WebContentChromeClient : WebChromeClient() {
    /**
     * Windows opened by JavaScript are passed on to the shared create-window handling.
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // The handler's result is returned unchanged as the answer to whether a new window is
        // created.
        return handleCreateWindow(view, CustomTabsLauncher(), isUserGesture, resultMsg)
    }
}
