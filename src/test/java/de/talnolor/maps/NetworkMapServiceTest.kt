/*
 * One Robolectric test checks what a NetworkMapService leaves behind after a download fails. A
 * proxy Config reports OFFLINE_ONLY as true and gives defaults for everything else. The service is
 * created and started, and a map parsed from JSON is queued through its LocalBinder. The test then
 * polls the notification manager until the network-map notification id is gone. Exactly one
 * notification must remain, titled with the map's English name.
 */
package de.talnolor.maps

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.maps.data.NetworkMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.NotificationIds
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NetworkMapServiceTest {

    @Test
    fun failedDownloadKeepsItsErrorNotification() {
        // an offline-only app: a map that it does not ship fails to download at once
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else if (args[0] == "OFFLINE_ONLY") true else args[1]
        } as Config)
        val app = RuntimeEnvironment.getApplication()
        // startCommand(0, 1) delivers a start with flags 0 and start id 1.
        val service = Robolectric.buildService(NetworkMapService::class.java).create().startCommand(0, 1).get()
        val map = NetworkMap(app, """{"id": "rail", "name": {"en": "Rail network"}, "zipUri": "https://maps.invalid/rail.zip", "zipSize": 100}""")

        (service.onBind(Intent()) as NetworkMapService.LocalBinder).enqueueDownload(map)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Waits at most 200 rounds of 20 ms each, about 4 s, and leaves as soon as that id shows
        // no notification.
        for (i in 0 until 200) {
            if (notifications.getNotification(NotificationIds.getNetworkMapNotificationId()) == null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf("Rail network"), notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
    }
}
