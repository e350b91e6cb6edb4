/*
 * For each HTTPS connection, installs the pinning hostname verifier when SSL pinning is enabled.
 * The flag is read again every time, and when it is off the connection keeps its current verifier.
 */
package de.talnolor.net

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.security.pinning.PinningHostnameVerifier
import javax.net.ssl.HttpsURLConnection

class PinnedHostnameVerifierInstaller(private val context: Context) :
    (HttpsURLConnection) -> Unit {
    override fun invoke(connection: HttpsURLConnection) {
        if (MainConfig.getInstance().isSslPinningEnabled) {
            connection.hostnameVerifier = PinningHostnameVerifier(context)
        }
    }
}
