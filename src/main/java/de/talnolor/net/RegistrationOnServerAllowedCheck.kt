package de.talnolor.net

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.push.PushRepository
import de.talnolor.notification.registration.PushRegistrationStore

/**
 * Tells whether this device may register on the push server: the forced registration update flag,
 * any stored subscription or the user's stored agreement allows it.
 */
class RegistrationOnServerAllowedCheck(private val context: Context) {

    fun run(): Boolean =
        MainConfig.getInstance().getBool("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false) ||
                hasActiveSubscriptions() ||
                PushRegistrationStore.getUserHasAgreed(context)
}

/**
 * With line push enabled the user counts as subscribed even without a stored abo.
 */
internal fun hasActiveSubscriptions(): Boolean =
    MainConfig.getInstance().isLinePushEnabled || PushRepository.instance.hasAnyAbo()
