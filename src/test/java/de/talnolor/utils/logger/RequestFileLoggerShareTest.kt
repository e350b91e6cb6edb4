/*
 * Shares one logged request through RequestFileLogger and checks the intent it starts. A Config
 * that answers every lookup with its default is installed through ConfigAccessor. A request
 * directory hci_logs/r1 holding one info file gives the logger something to attach. The started
 * intent wraps the send intent in EXTRA_INTENT, and its EXTRA_STREAM must hold exactly two URIs,
 * one under logs and then one under hci_logs, both from the same provider authority.
 */
package de.talnolor.utils.logger

import android.app.Activity
import android.content.Intent
import android.net.Uri
import de.talnolor.app.ConfigAccessor
import de.talnolor.app.config.Config
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestFileLoggerShareTest {

    /** The logs go out as content URIs of the provider that the manifest declares for TalnolorFileProvider. */
    @Test
    fun sharedLogsAreHandedOutThroughTheAppsFileProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An empty configuration: every key gives its default.
        ConfigAccessor(object : Config {
            override fun containsKey(key: String) = false
            override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            override fun getFloat(key: String, defaultValue: Float) = defaultValue
            override fun getInt(key: String, defaultValue: Int) = defaultValue
            override fun getLong(key: String, defaultValue: Long) = defaultValue
            override fun getString(key: String, defaultValue: String?) = defaultValue
            // getStringArray ignores its default and returns an empty array.
            override fun getStringArray(key: String, defaultValue: String?) = arrayOf<String>()
        })
        File(activity.filesDir, "hci_logs/r1").apply { mkdirs() }.resolve("r1_REQ_INFO.txt").writeText("GET")
        // The first argument, r1, matches the directory and the file prefix written above.
        val entry = RequestLogEntry("r1", "10:00", null, "GET", null, null, null, "https://example.org")

        // share is given the runBlocking scope, and runBlocking returns only once its children
        // finish, so the intent has been started before the checks run.
        runBlocking { RequestFileLogger(activity.applicationContext).share(this, activity, "header", arrayOf(entry), false) }

        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uris = shared.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // In FileProvider URIs the first path segment names the configured root, so the first file
        // is mapped through a logs root and the second through hci_logs.
        assertEquals(listOf("logs", "hci_logs"), uris.map { it.pathSegments[0] })
        assertEquals(setOf("de.talnolor.android.haf_fileprovider"), uris.map { it.authority }.toSet())
    }
}
