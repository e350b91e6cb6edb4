/*
 * Runs an entitlement through the repository singleton: save, status update, read back, observe
 * and delete, all inside runBlocking, so each suspending call finishes before the next one starts.
 */
package de.talnolor.data.ticketing

import de.talnolor.storage.StorageFacade
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EntitlementRepositoryTest {

    @Test
    fun storesReadsAndDeletesAnEntitlement() = runBlocking {
        // StorageFacade is set up before the repository is initialised, and getInstance is called
        // only after init.
        val context = RuntimeEnvironment.getApplication().also { StorageFacade.init(it) }
        EntitlementRepository.init(context)
        val repository = EntitlementRepository.getInstance()
        val meta = EntitlementMeta(id = "t1", sortingIndex = 2, name = "Day ticket", loadingState = EntitlementLoadingState.LOADING)

        repository.saveEntitlement(Entitlement(meta, EntitlementContent("t1", "<html/>")))
        // The entitlement was saved as LOADING, so reading LOADED back shows the status update
        // replaced the stored metadata.
        repository.updateEntitlementStatus(meta.copy(loadingState = EntitlementLoadingState.LOADED))

        val stored = repository.fetchEntitlementDetails("t1")!!
        assertEquals("<html/>", stored.content?.value)
        assertEquals(EntitlementLoadingState.LOADED, stored.metadata.loadingState)
        // first() takes only the flow's first emission, which must already list the saved id.
        assertEquals(listOf("t1"), repository.observeEntitlementMetas().first().map { it.id })

        repository.deleteEntitlement("t1")
        // After the delete, fetching the same id gives null rather than an empty entitlement.
        assertNull(repository.fetchEntitlementDetails("t1"))
    }
}
