/*
 * Supplies a ticket web screen for a URL passed in the caller's bundle, with every other argument
 * empty, null or false.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.proguard.Keep

@Keep
class WebviewTicketingScreenProvider : ConfigValueProvider<TalnolorViewFragment> {
    override val key: String = "de.talnolor.ticketing.web.URL"

    /**
     * The URL is read from the bundle under the same string as the provider key.
     */
    private val urlKey: String = "de.talnolor.ticketing.web.URL"

    /**
     * A null bundle or missing URL falls back to an empty string.
     */
    override suspend fun getValue(context: Context, config: Bundle?): TalnolorViewFragment? =
        TicketWebScreen.newInstance(config?.getString(urlKey) ?: "", "", "", "", null, null, false)
}
