/*
 * Runs a station search through AbstractLocationSearch with a fake repository, so no network is
 * involved. It checks both the request parameters sent and the results published. The search
 * finishes asynchronously, so the test idles the main looper in a bounded loop until searching
 * ends and locations have arrived.
 */
package de.talnolor.locationsearch

import android.content.Context
import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.data.request.location.LocationRepository
import de.talnolor.data.request.location.LocationRequestService
import de.talnolor.data.request.location.TalnolorLocationRequestParams
import de.talnolor.utils.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AbstractLocationSearchTest {

    /**
     * Each search call stores its single parameter set in params, so a call with more or fewer
     * sets would throw. It then returns the fixed answer as a success.
     */
    private class FakeRepository(val answer: List<Location>) : LocationRepository {
        var params: TalnolorLocationRequestParams? = null
        override suspend fun search(vararg requestParams: TalnolorLocationRequestParams): Result<List<Location>> {
            params = requestParams.single()
            return Result.Success(answer)
        }
        override fun setCacheMode(cacheMode: CallbackRegistry.CacheMode, requestId: String) {}
    }

    /**
     * The 0, true, false, "attr" and "type" constructor arguments are passed as they stand. The
     * behaviour checked below comes from the task and the repository.
     */
    private class StationSearch(context: Context, val repo: FakeRepository) :
        AbstractLocationSearch(context, 0, true, false, "attr", "type") {
        override fun newSearchTask() = Task()
        /**
         * The task uses the ONLINE source type with 7 and true. The test later expects 7 as
         * maxLocations in the sent parameters.
         */
        inner class Task : AbstractLocationSearch.SearchTask(LocationSearchItem.SourceType.ONLINE, 7, true) {
            override fun createRequest(params: TalnolorLocationRequestParams) = LocationRequestService(repo, params)
        }
    }

    @Test
    fun stationSearchSendsItsFiltersAndKeepsOnlyStationsInServerOrder() {
        // Two results have type 1 and the middle one type 2. The test expects only the type 1
        // entries to survive.
        val repo = FakeRepository(listOf(Location("A", 1), Location("Street", 2), Location("B", 1)))
        val search = StationSearch(RuntimeEnvironment.getApplication(), repo)
        search.newSearchTask().search("Ber", null)
        // At most 200 rounds of idling plus 10 ms of sleep, about two seconds in all, before the
        // assertions run regardless.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (search.getSearching().value == false && search.getLocations().value!!.isNotEmpty()) break
            Thread.sleep(10)
        }
        val sent = repo.params!!
        assertEquals(1, sent.location!!.type)
        assertEquals("Ber", sent.location!!.name)
        assertEquals(7, sent.maxLocations)
        val results = search.getLocations().value!!
        // After "Street" is filtered out, B gets order 1, not 2. Order is therefore numbered over
        // the kept results, still in server order.
        assertEquals(listOf("A" to 0, "B" to 1), results.map { it.location.name to it.order })
        assertNull(search.getMessage().value)
    }
}
