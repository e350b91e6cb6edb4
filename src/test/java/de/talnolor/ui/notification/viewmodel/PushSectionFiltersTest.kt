/*
 * Installs a map-backed configuration through MainConfig and checks which push sections the filter
 * functions allow. The cases vary ENABLE_PUSH, PUSH_SHOW_EMPTY_GROUPS and PREVENT_TRIPSEARCH_CALL.
 */
package de.talnolor.ui.notification.viewmodel

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PushSectionFiltersTest {

    /**
     * Keys given in values answer containsKey with true and return their value. Any other key
     * returns the default passed as the second argument.
     */
    private fun config(vararg values: Pair<String, Any>) {
        val map = mapOf(*values)
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") map.containsKey(args[0]) else map[args[0]] ?: args[1]
        } as Config)
    }

    @Test
    fun sectionsFollowPushMaskRestrictionAndEmptyGroups() {
        // With ENABLE_PUSH 1 and empty groups shown, only the all-pushes section passes for an
        // empty list.
        config("ENABLE_PUSH" to 1, "PUSH_SHOW_EMPTY_GROUPS" to true)
        assertTrue(AllPushesFilter(emptyList()))
        assertFalse(AlarmPushFilter(emptyList()))
        assertFalse(FlagFourFilter(emptyList()))
        assertFalse(NotAllOffFilter(true))

        // Adding PREVENT_TRIPSEARCH_CALL turns the all-pushes section off even with ENABLE_PUSH 3.
        config("ENABLE_PUSH" to 3, "PUSH_SHOW_EMPTY_GROUPS" to true, "PREVENT_TRIPSEARCH_CALL" to true)
        assertFalse(AllPushesFilter(emptyList()))
        assertFalse(AlarmPushFilter(emptyList()))

        // With empty groups hidden, the alarm section stays off for an empty list, while
        // NotAllOffFilter(true) now passes.
        config("ENABLE_PUSH" to 3, "PUSH_SHOW_EMPTY_GROUPS" to false)
        assertFalse(AlarmPushFilter(emptyList()))
        assertTrue(NotAllOffFilter(true))
    }
}
