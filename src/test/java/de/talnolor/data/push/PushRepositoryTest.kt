/*
 * Runs PushRepository on an in-memory Room database for abo and event handling, and checks that
 * legacy push entries are kept when the database callback cannot copy them.
 */
package de.talnolor.data.push

import androidx.room.Room
import de.talnolor.data.DateTimeValue
import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo
import de.talnolor.storage.StorageFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushRepositoryTest {
    /**
     * The query and transaction executors run work inline, so suspend DAO calls finish inside
     * runBlocking on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PushDatabase::class.java)
        .allowMainThreadQueries()
        .setQueryExecutor { it.run() }
        .setTransactionExecutor { it.run() }
        .build()
    private val repository = PushRepository(db.pushDao())

    @After
    fun close() = db.close()

    @Test
    fun eventsOfAnAboAreReplacedAndRemovedWithIt() = runBlocking {
        repository.saveAbo(RegionPushAbo(5).apply { id = "r1"; subscribedChannelIds = listOf("c1", "c2") })
        assertTrue(repository.hasAbo("r1"))

        repository.save(listOf(PushEvent("r1", DateTimeValue(1000L), "first"), PushEvent("r1", DateTimeValue(2000L), "second")))
        // Saving events for an abo replaces its earlier events, so only "third" is left.
        repository.save(listOf(PushEvent("r1", DateTimeValue(3000L), "third")))
        assertEquals(listOf("third"), repository.getEvents("r1").map { it.message })

        // Each call removes one channel id from every abo that lists it.
        repository.removeChannelFromAllAbos("c1")
        assertEquals(listOf("c2"), repository.getAbo("r1")!!.subscribedChannelIds)
        // the last channel removed leaves an empty list, stored as an empty text
        repository.removeChannelFromAllAbos("c2")
        assertEquals(emptyList<String>(), repository.getAbo("r1")!!.subscribedChannelIds)

        // Removing the abo also removes its events, leaving none at all.
        repository.removeAboById("r1")
        assertFalse(repository.hasAbo("r1"))
        assertFalse(repository.hasEvents())
    }

    @Test
    fun legacySubscriptionsThatCannotBeCopiedAreKept() {
        StorageFactory.init(RuntimeEnvironment.getApplication())
        val legacy = StorageFactory.getMap("push")
        // IDLIST names the legacy ids, and each id's fields are stored under keys prefixed with
        // "a.". The PAUSE value "soon" makes this entry one that cannot be copied.
        legacy.put("IDLIST", "a")
        legacy.put("a.REGION", "5")
        legacy.put("a.PAUSE", "soon")

        val created = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PushDatabase::class.java)
            .addCallback(PushDatabaseCallback())
            .allowMainThreadQueries()
            .build()
        // Opening the database creates it, which runs the callback's migration of the legacy map.
        created.openHelper.writableDatabase
        created.close()

        assertEquals("a", StorageFactory.getMap("push")["IDLIST"])
    }
}
