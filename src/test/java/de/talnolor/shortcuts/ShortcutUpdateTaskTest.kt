/*
 * Checks that ShortcutUpdateTask.buildShortcuts turns a stored connection candidate into a
 * launcher shortcut. The shortcut's intent carries the serialized request to the main activity. A
 * candidate without a payload yields no shortcut. The configuration is a key-less proxy, and the
 * DAO proxy fails on any call, so building the shortcuts must work from the candidates alone.
 */
package de.talnolor.shortcuts

import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.connection.ConnectionRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ShortcutUpdateTaskTest {

    @Test
    fun aConnectionCandidateBecomesAShortcutThatTheMainActivityCanRead() {
        val context = RuntimeEnvironment.getApplication()
        // a configuration without keys: every setting takes its default
        AppConfig(context, Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        // This request carries a DateTimeValue, while the one compared with it below carries null.
        val request = ConnectionRequest(Location("Start"), Location("Ziel"), DateTimeValue(), false)
        // the key names the locations only, so a search at another time counts as the same one
        assertEquals(ShortcutType.connectionKey(request),
            ShortcutType.connectionKey(ConnectionRequest(Location("Start"), Location("Ziel"), null, false)))
        // The payload is the request's serialize2 form, which BaseRequest.parse reads back from
        // the intent at the end.
        val candidate = ShortcutCandidate(ShortcutType.CONNECTION, ShortcutType.connectionKey(request))
            .apply { payload = request.serialize2() }
        // A null payload cannot be turned back into a request. shortcuts.single() below then
        // requires that this candidate is left out rather than turned into a second shortcut.
        val unreadable = ShortcutCandidate(ShortcutType.CONNECTION, "other").apply { payload = null }
        // Any DAO call throws, so building the shortcuts must touch no database.
        val dao = Proxy.newProxyInstance(ShortcutCandidateDao::class.java.classLoader, arrayOf(ShortcutCandidateDao::class.java)) { _, _, _ ->
            throw AssertionError("no database access expected")
        } as ShortcutCandidateDao

        val shortcuts = ShortcutUpdateTask(context, dao, null).buildShortcuts(context, listOf(candidate, unreadable))

        val shortcut = shortcuts.single()
        // The shortcut id is the candidate's systemId, and the short label is the target's name,
        // "Ziel".
        assertEquals(candidate.systemId, shortcut.id)
        assertEquals("Ziel", shortcut.shortLabel)
        val intent = shortcut.intent!!
        assertEquals(ShortcutIntentBuilder.MAIN_ACTIVITY, intent.component!!.className)
        // The default of 0 makes a missing SOURCE extra fail the comparison.
        assertEquals(ShortcutIntentBuilder.SHORTCUT_CONNECTION, intent.getIntExtra(ShortcutIntentBuilder.SOURCE, 0))
        assertEquals("CONNECTION", intent.getStringExtra(ShortcutIntentBuilder.DYNAMIC_SHORTCUT_TYPE))
        val parsed = BaseRequest.parse(intent.getStringExtra(ShortcutIntentBuilder.DATA)) as ConnectionRequest
        assertEquals("Ziel", parsed.targetLocation.name)
    }
}
