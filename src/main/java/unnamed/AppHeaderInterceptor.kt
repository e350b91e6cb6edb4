/*
 * Adds app and device identification headers to every outgoing OkHttp request. The values come
 * from the DeviceInfo instance and the Android OS release, read again on each call.
 */
package unnamed

import android.os.Build

import okhttp3.Interceptor
import okhttp3.Response

class AppHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val appEnvironment = DeviceInfo.getInstance(AppContext.getContext())

        // header() replaces any header of the same name that is already there, rather than adding
        // a second one.
        return chain.proceed(
            chain.request().newBuilder()
                .header("appName", appEnvironment.appName)
                .header("appVersion", appEnvironment.appVersion)
                .header("deviceType", appEnvironment.deviceModel)
                .header("deviceId", appEnvironment.deviceId)
                .header("osVersion", Build.VERSION.RELEASE)
                .header("osType", appEnvironment.osName)
                .header("libVersion", appEnvironment.libVersion)
                .build()
        )
    }
}
