/*
 * Supplies a generic web view screen built from the caller's bundle, which carries the URL and
 * optional request headers under the two private keys.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.WebViewScreen
import de.talnolor.proguard.Keep

@Keep
class WebviewScreenProvider : ConfigValueProvider<TalnolorViewFragment> {
    override val key: String = "de.talnolor.app.WEBVIEW"

    private val urlKey: String = "de.talnolor.app.URL"
    private val headersKey: String = "de.talnolor.app.HEADERS"

    override suspend fun getValue(context: Context, config: Bundle?): TalnolorViewFragment? {
        val url = config?.getString(urlKey)
        // A null bundle or missing URL gives an empty URL, and a headers value that is not a
        // HashMap becomes null through the safe cast.
        return WebViewScreen.Builder(url ?: "")
            .headers(config?.getSerializable(headersKey) as? HashMap<String, String>)
            .build()
    }
}
