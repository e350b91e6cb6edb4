/*
 * Checks that the app's own MessagingService is the service registered for Firebase messaging
 * events, and that handling a message leaves its wake lock released. The config and system
 * languages are set up before the service is created, and a message with an empty appInfo object
 * is then handed to it directly.
 */
package de.talnolor.firebase.messaging

import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.app.LocaleUtils
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    @Test
    fun firebaseMessagesReachTheAppServiceWhichReleasesItsWakeLock() {
        val context = RuntimeEnvironment.getApplication()
        // Only services of the app's own package that answer the MESSAGING_EVENT action are
        // queried; first() throws if there are none.
        val services = context.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0
        )
        // The first matching service must be MessagingService itself.
        assertEquals(MessagingService::class.java.name, services.first().serviceInfo.name)

        // push is off in this configuration, so the handler ends with onError
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            when (method.name) {
                "containsKey" -> false
                "getStringArray" -> arrayOf<String>()
                else -> args[1]
            }
        } as Config)
        // System languages are set from the configuration before the service is built.
        LocaleUtils.initSystemLanguages(context.resources.configuration)
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        // The message carries only an appInfo extra holding an empty JSON object.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("appInfo", "{}") }))
        // The lock must not be held once onMessageReceived has returned.
        assertFalse(service.wakeLock.isHeld)
    }
}
