/*
 * Gives handlers that export or share content one common way to turn the app's ShareType into an
 * HCI text share mode. Subclasses pass their constructor arguments unchanged to BaseHciHandler and
 * call toTextMode while they fill in a share request.
 */
package de.talnolor.hci.handler

import de.talnolor.data.ShareType
import de.talnolor.hci.delegate.HciCallDelegate
import de.talnolor.hci.model.HCIShareMode
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Abstract base class for handlers which implement export/share functions.
 */
abstract class ExportModeHandler(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient,
    delegate: HciCallDelegate?
) : BaseHciHandler(version, language, authentication, configuration, client, delegate) {
    /**
     * Converts the internal share types to HCIShareModes
     */
    fun toTextMode(mode: ShareType): HCIShareMode {
        // MAIL and any share type not listed fall back to plain TEXT, so only CALENDAR and SMS get
        // a mode of their own.
        return when (mode) {
            ShareType.CALENDAR -> HCIShareMode.TEXT_CAL
            ShareType.SMS -> HCIShareMode.TEXT_SMS
            ShareType.MAIL -> HCIShareMode.TEXT
            else -> HCIShareMode.TEXT
        }
    }
}
