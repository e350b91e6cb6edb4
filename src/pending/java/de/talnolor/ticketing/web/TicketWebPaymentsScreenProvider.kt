package de.talnolor.ticketing.web

import android.content.Context
import de.talnolor.proguard.Keep
import unnamed.AppSettings
import de.talnolor.framework.TalnolorView
import unnamed.ScreenProvider
import unnamed.WebScreen

@Keep
class TicketWebPaymentsScreenProvider : ScreenProvider<TalnolorView> {

    override val key: String = "de.talnolor.ticketing.web.PAYMENTS"

    override suspend fun createScreen(context: Context): TalnolorView {
        // The payments URL is read from the app settings each time a screen is created, so a
        // changed setting applies to the next screen.
        return WebScreen.createInstance(
            AppSettings.getInstance().get("TICKETING_WEB_PAYMENTS_URL", ""),
            "",
            "",
            null,
            false
        )
    }
}
