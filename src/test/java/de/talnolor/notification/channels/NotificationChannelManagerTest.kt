/*
 * Creates the default and widget-update channels through the channel manager, then reads them back
 * from the system notification manager by their id constants. It checks each channel's name and
 * importance.
 */
package de.talnolor.notification.channels

import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationChannelManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The channels are read from this system service rather than from the channel manager, so the
     * check covers what was actually registered.
     */
    private val manager = context.getSystemService(NotificationManager::class.java)

    @Test
    fun channelsTakeTheirNamesAndImportanceFromTheAppResources() {
        NotificationChannelManager(context).apply {
            createDefaultNotificationChannel()
            createWidgetUpdateNotificationChannel()
        }
        val standard = manager.getNotificationChannel(NotificationChannelManager.DEFAULT_CHANNEL_ID)
        assertEquals(context.getString(de.talnolor.common.R.string.haf_nav_title_alerts), standard.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, standard.importance)
        val widget = manager.getNotificationChannel(NotificationChannelManager.WIDGET_CHANNEL_ID)
        // Unlike the default channel, whose name comes from a string resource, the widget
        // channel's name is compared with a literal.
        assertEquals("Widget updates", widget.name)
        assertEquals(NotificationManager.IMPORTANCE_MIN, widget.importance)
    }
}
