package de.talnolor.net

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.notification.registration.PushRegistrationStore

/**
 * Tells whether the user still has to agree before push is used: only when the config asks for an
 * agreement (the default), the user has not agreed yet and no subscription exists.
 */
class UserAgreementRequiredCheck(private val context: Context) {

    fun run(): Boolean =
        MainConfig.getInstance().getBool("PUSH_USER_AGREEMENT_REQUIRED", true) &&
                !PushRegistrationStore.getUserHasAgreed(context) &&
                !hasActiveSubscriptions()
}
