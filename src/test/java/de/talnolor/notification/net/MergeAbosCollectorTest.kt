/*
 * Checks how server abos are merged into the local store. The repository holds one abo, "known".
 * The server list holds that abo with a new status and channel, plus one abo the store lacks,
 * "new". After the collector runs, the stored abo carries the server's status and channels, and
 * the server list has been cut down in place to the abo the store did not have.
 */
package de.talnolor.notification.net

import androidx.room.Room
import de.talnolor.data.PushAbo
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.push.PushDatabase
import de.talnolor.data.push.PushRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MergeAbosCollectorTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * An in-memory Room database whose queries and transactions run on the calling thread, so the
     * suspend calls inside runBlocking finish without other threads.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, PushDatabase::class.java)
        .allowMainThreadQueries()
        .setQueryExecutor { it.run() }
        .setTransactionExecutor { it.run() }
        .build()

    @After
    fun close() = db.close()

    @Test
    fun storedAbosTakeTheServerStateAndLeaveOnlyNewAbosToRebuild() = runBlocking {
        val repository = PushRepository(db.pushDao())
        repository.saveAbo(RegionPushAbo(5).apply { id = "known" })
        val fromServer: MutableList<PushAbo> = mutableListOf(
            RegionPushAbo(5).apply { id = "known"; status = PushAbo.PushAboStatus.SNOOZED_TODAY; subscribedChannelIds = listOf("c1") },
            RegionPushAbo(7).apply { id = "new" }
        )

        // The collector is called as a function on the repository; fromServer is a MutableList
        // because the assertion below expects it edited in place.
        MergeAbosCollector(fromServer, PushSync(context))(repository)

        assertEquals(listOf("new"), fromServer.map { it.id })
        val stored = repository.getAbo("known")!!
        assertEquals(PushAbo.PushAboStatus.SNOOZED_TODAY, stored.status)
        assertEquals(listOf("c1"), stored.subscribedChannelIds)
    }
}
