/*
 * Supplies the profile screen as a config value, opening a ticket web screen at the URL read from
 * the app config with every other argument empty, null or false.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.proguard.Keep

/**
 * Provider to add a [TalnolorViewFragment] for user's profile.
 */
@Keep
class TicketWebProfileScreenProvider : ConfigValueProvider<TalnolorViewFragment> {
    override val key: String = "de.talnolor.ticketing.web.PROFILE"

    override suspend fun getValue(context: Context, config: Bundle?): TalnolorViewFragment? {
        // An unset key falls back to an empty URL, so the screen is still built.
        val url = de.talnolor.app.AppConfig.getInstance2().getStringOrDefault("TICKETING_WEB_PROFILE_URL", "")

        return TicketWebScreen.newInstance(url, "", "", "", null, null, false)
    }
}
