package unnamed

import android.os.Build

import okhttp3.Interceptor
import okhttp3.Response

class AppHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        // Read on every request, so each call carries the current device values.
        val appEnvironment = DeviceInfo.getInstance(AppContext.getContext())

        // osVersion comes from the platform build, and all other values from DeviceInfo.
        return chain.proceed(
            chain.request().newBuilder()
                .d("appName", appEnvironment.appName)
                .d("appVersion", appEnvironment.versionName)
                .d("deviceType", appEnvironment.deviceName)
                .d("deviceId", appEnvironment.deviceId)
                .d("osVersion", Build.VERSION.RELEASE)
                .d("osType", appEnvironment.deviceType)
                .d("libVersion", appEnvironment.externalVersionName)
                .build()
        )
    }
}
