/*
 * Provides the ticketing payments web screen as a config value by building a TicketWebScreen whose
 * URL comes from the app config entry TICKETING_WEB_PAYMENTS_URL, with a fixed default when that
 * entry is missing.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.proguard.Keep

@Keep
class TicketWebPaymentsScreenProvider : ConfigValueProvider<TalnolorViewFragment> {

    override val key: String = "de.talnolor.ticketing.web.PAYMENTS"

    override suspend fun getValue(context: Context, config: Bundle?): TalnolorViewFragment? {
        return TicketWebScreen.newInstance(
            de.talnolor.app.AppConfig.getInstance2().getStringOrDefault("TICKETING_WEB_PAYMENTS_URL", ""),
            "",
            "",
            "",
            null,
            null,
            false
        )
    }
}
