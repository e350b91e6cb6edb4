/*
 * Checks that MultiSourceConnectionRepository gives a failed result when it is asked for details
 * and has no repository to ask.
 */
package de.talnolor.data.request.connection

import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiSourceConnectionRepositoryTest {

    @Test
    fun detailsOfAConnectionNoRepositoryHoldsFail() {
        val repository = MultiSourceConnectionRepository(ConnectionGroupConfiguration(), emptyList())
        // A connection with no sections, no duration and no transfers. With an empty repository
        // list nothing can answer for it, and the result is a failure.
        val result = runBlocking { repository.loadConnectionDetails(Connection(DateTimeValue(), listOf(), duration = 0, transferCount = 0)) }
        assertTrue(result.isFailure)
    }
}
