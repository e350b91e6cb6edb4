/*
 * Checks that NetworkMap, built from JSON, names its local archive after the last part of zipUri
 * with ".zip" appended, and is not up to date right after being built.
 */
package de.talnolor.maps.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NetworkMapTest {

    @Test
    fun zipNameWithoutExtensionIsTheBaseName() {
        val map = NetworkMap(RuntimeEnvironment.getApplication(), """{"zipUri": "https://maps.invalid/rail", "zipSize": 100}""")

        assertEquals("rail.zip", File(map.zipPath).name)
        assertFalse(map.isUpToDate)
    }
}
