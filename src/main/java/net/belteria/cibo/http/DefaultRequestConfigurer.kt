/*
 * Sets the default User-Agent for a Ktor client's requests, combining the fixed
 * "net.belteria.cibo/2.3.6" tag with the host app's package name and version, read through
 * DeviceInfo from the given ScanContext.
 */
package net.belteria.cibo.http

import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.headers
import io.ktor.http.userAgent
import net.belteria.common.util.DeviceInfo
import net.belteria.common.util.ScanContext

class DefaultRequestConfigurer(private val context: ScanContext) {
    fun configure(builder: DefaultRequest.DefaultRequestBuilder) {
        builder.headers {
            val info = DeviceInfo(context)
            builder.userAgent("net.belteria.cibo/2.3.6 ${info.packageName}/${info.appVersion}")
        }
    }
}
