/*
 * Checks TicketStorage as a stored singleton. set replaces the ticket with the same id, and a
 * fresh instance sees the replacement. insert refuses an id already present, and after removal by
 * id nothing is found. Setting the instance field to null makes the next getInstance build a new
 * instance.
 */
package de.talnolor.ticketing.web

import de.talnolor.storage.StorageFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TicketStorageTest {

    private fun ticket(id: String, name: String) = Ticket().apply { this.id = id; this.name = name }

    @Test
    fun ticketsAreKeptInStorageAndIdsStayUnique() {
        // The storage facade gets the application before TicketStorage reads or writes anything.
        StorageFacade.init(RuntimeEnvironment.getApplication())
        // Drops any instance left by another test, so this test starts from what is stored.
        TicketStorage.instance = null
        TicketStorage.getInstance().insert(ticket("t1", "Day ticket"))
        TicketStorage.getInstance().set(ticket("t1", "Week ticket"))

        // A new instance reads what the first one stored.
        TicketStorage.instance = null
        val storage = TicketStorage.getInstance()
        assertEquals("Week ticket", storage.findTicketById("t1").name)
        assertEquals(1, storage.tickets.size)

        // runCatching captures the thrown exception so its exact class can be compared; a subclass
        // of IllegalArgumentException would not pass.
        val duplicate = runCatching { storage.insert(ticket("t1", "Again")) }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java, duplicate?.javaClass)
        storage.removeTicketById("t1")
        assertNull(storage.findTicketById("t1"))
    }
}
