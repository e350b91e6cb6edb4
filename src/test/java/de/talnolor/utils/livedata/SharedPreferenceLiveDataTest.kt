/*
 * Checks a boolean LiveData bound to a SharedPreferences key. Setting its value writes the
 * preference, and a commit made directly on the preferences reaches its observers. The main looper
 * is idled after each step so that posted updates arrive before the checks.
 */
package de.talnolor.utils.livedata

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceLiveDataTest {

    @Test
    fun settingIsStoredAndFollowsChangesMadeElsewhere() {
        val prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("stboardmodus", Context.MODE_PRIVATE)
        val groupMode = SharedPreferenceLiveData.getBooleanLiveData(prefs, "groupMode", false)
        val seen = mutableListOf<Boolean?>()
        groupMode.observeForever { seen += it }
        ShadowLooper.idleMainLooper()

        groupMode.value = true
        prefs.edit().putBoolean("groupMode", false).commit()
        ShadowLooper.idleMainLooper()

        // Repeats in a row are collapsed, so the check covers only the order of changes: default,
        // own write, outside commit.
        assertEquals(listOf(false, true, false), seen.distinctUntilChanged())
        assertEquals(false, prefs.getBoolean("groupMode", true))
        groupMode.value = true
        assertEquals(true, prefs.getBoolean("groupMode", false))
    }

    /**
     * Keeps the first element and each one that differs from the one before; [false, false, true]
     * gives [false, true].
     */
    private fun List<Boolean?>.distinctUntilChanged() = filterIndexed { i, v -> i == 0 || this[i - 1] != v }
}
