package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle
import de.talnolor.android.R
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.WebViewScreen
import de.talnolor.proguard.Keep

/**
 * Provider to add a [TalnolorViewFragment] for help. The web view will be prefilled with the URL defined with
 * the key "URL_SUPPORT".
 */
@Keep
class TicketWebHelpScreenProvider : ConfigValueProvider<TalnolorViewFragment> {
    override val key: String = "de.talnolor.ticketing.web.HELP"

    override suspend fun getValue(context: Context, config: Bundle?): TalnolorViewFragment? {
        // An unset URL_SUPPORT falls back to an empty string, which is still resolved and used.
        val url =
            de.talnolor.net.UrlBuilder.resolveUrl(context, de.talnolor.app.AppConfig.getInstance2().getStringOrDefault("URL_SUPPORT", ""))

        // The title always comes from the support string resource, whatever the URL is.
        return WebViewScreen.Builder(url)
            .title(context.getString(R.string.haf_xbook_support))
            .build()
    }
}
