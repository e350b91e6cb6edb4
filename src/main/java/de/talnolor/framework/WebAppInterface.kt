/*
 * Base JavaScript bridge for web views. By default it returns a null key and ignores height
 * changes, leaving real behaviour to subclasses.
 */
package de.talnolor.framework

import android.webkit.JavascriptInterface
import de.talnolor.proguard.Keep
import java.io.Serializable

abstract class WebAppInterface : Serializable {
    @Keep
    @JavascriptInterface
    open fun getReconstructionKey(): String? {
        return null
    }

    @Keep
    @JavascriptInterface
    open fun changeWebviewHeight(height: Int) {
    }

    companion object
}
