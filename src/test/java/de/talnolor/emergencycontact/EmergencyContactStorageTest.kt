/*
 * Tests the emergency contact Room storage against an in-memory database built once per test
 * instance and closed after each test. Both DAO paths read through LiveData, which the current
 * helper turns into one value. The first test uses the contactDao insert, update and delete calls;
 * the second writes and reads through EmergencyContactDao_Impl's other methods and checks that a
 * stored bitmap id survives.
 */
package de.talnolor.emergencycontact

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.Room
import de.talnolor.emergencycontact.storage.room.DrawableConverter
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.emergencycontact.storage.room.EmergencyContactDao_Impl
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase
import de.talnolor.emergencycontact.storage.room.StorageDrawable
import de.talnolor.storage.StorageFacade
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EmergencyContactStorageTest {
    private val context = RuntimeEnvironment.getApplication().also { StorageFacade.init(it) }
    /**
     * The type converter instance has to be added to the builder because it takes a context.
     * Running each query on the calling thread and allowing main-thread queries lets every DAO
     * call finish before the next line.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, EmergencyContactDatabase::class.java)
        .addTypeConverter(DrawableConverter(context))
        .allowMainThreadQueries()
        .setQueryExecutor { it.run() }
        .build()

    /**
     * Closes the in-memory database after each test; its data is dropped with it.
     */
    @After
    fun close() = db.close()

    /**
     * Observes forever, idles the main looper so the LiveData can deliver, then removes the
     * observer; it gives null if nothing arrived in that time.
     */
    private fun <T> LiveData<T>.current(): T? {
        var value: T? = null
        val observer = Observer<T> { value = it }
        observeForever(observer)
        ShadowLooper.idleMainLooper()
        removeObserver(observer)
        return value
    }

    @Test
    fun contactsAreStoredUpdatedAndDeleted() {
        val dao = db.contactDao()
        dao.insert(EmergencyContact("Anna", "0301234", StorageDrawable(null, StorageDrawable.UNASSIGNED)))

        val stored = dao.getAll().current()!!.single()
        assertEquals("Anna", stored.name)
        // The test passes only if the inserted row has been given a uid other than 0.
        assertNotEquals(0, stored.uid)

        // The loaded object, with its uid, is changed and passed back to update.
        stored.phoneNumber = "0309876"
        dao.update(stored)
        assertEquals(listOf("0309876"), dao.getAll().current()!!.map { it.phoneNumber })

        dao.delete(stored)
        // After the delete, the list is empty, not null.
        assertEquals(emptyList<EmergencyContact>(), dao.getAll().current())
    }

    @Test
    fun olderDaoKeepsTheStoredBitmapId() {
        val dao = EmergencyContactDao_Impl(db)
        dao.insertContacts(EmergencyContact("Ben", "040555", StorageDrawable(null, 7)))

        val loaded = dao.loadAllContacts().current()!!.single()
        assertEquals("Ben", loaded.name)
        // The 7 given as the StorageDrawable's second argument comes back as bitmapStorageId.
        assertEquals(7, loaded.bitmapStorageId)
    }
}
