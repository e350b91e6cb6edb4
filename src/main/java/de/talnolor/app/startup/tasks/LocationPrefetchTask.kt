/*
 * Decides once, at construction, whether location history should be seeded, then in run either
 * just writes the stored failure flag or keeps a non-cancelable dialog open while getLocations
 * searches and adds the results. The flag under "initial_locations_failed" links successive
 * startups: a failed search sets it to true, which makes shouldPrefetch true on the next start,
 * and a successful insert resets it.
 */
package de.talnolor.app.startup.tasks

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.data.request.location.TalnolorLocationRequestParams
import de.talnolor.data.request.location.LocationRepositoryFactory
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.Result
import de.talnolor.utils.getOrNull
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.alert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/*
 * Fetches initial locations to populate the location history with default values.
 * Runs on first start if `HISTORY_INSERT_LOCATIONS_FIRST_START` is configured, after an
 * update if `HISTORY_INSERT_LOCATIONS_UPDATE` is configured, or if the initial
 * location prefetch failed the last time.
 */
class LocationPrefetchTask(firstStart: Boolean, update: Boolean) :
    StartupTask(StartupPhase.LOCATION_PREFETCH) {

    private val locationStorage = StorageFacade.openStore("initial_locations")
    /**
     * Kotlin's toBoolean is true only for "true", ignoring case, so any other stored text reads as
     * false.
     */
    private val initialLocationsFailed = locationStorage["initial_locations_failed"].toBoolean()

    /**
     * Example: an update with HISTORY_INSERT_LOCATIONS_UPDATE false and no stored failure gives
     * false, so nothing is fetched.
     */
    private val shouldPrefetch = (firstStart && AppConfig.getInstance()
        .getBoolean("HISTORY_INSERT_LOCATIONS_FIRST_START", false)) ||
            (update && AppConfig.getInstance()
                .getBoolean("HISTORY_INSERT_LOCATIONS_UPDATE", false)) ||
            initialLocationsFailed

    private val insertLocSearch = AppConfig.getInstance()
        .getBoolean("HISTORY_INSERT_LOCATIONS_LOC_SEARCH", true)

    override suspend fun run(activity: AppCompatActivity) {
        if (!shouldPrefetch) {
            // shouldPrefetch is false only when initialLocationsFailed is false, so this always
            // stores "false".
            setInitialLocationsFailed(initialLocationsFailed)
            return
        }
        coroutineScope {
            // The info dialog is shown while the locations are loaded and closed afterwards
            val dialogJob = async {
                alert(
                    activity,
                    Text.FromResource(R.string.haf_history_update_title),
                    Text.FromResource(R.string.haf_history_update_text),
                    cancelable = false
                )
            }
            getLocations(activity)
            // coroutineScope waits for all its children, so without this cancel run would also
            // wait for the dialog job.
            dialogJob.cancel()
        }
    }

    private suspend fun getLocations(context: Context) {
        val requestParams = TalnolorLocationRequestParams()
        val repository = LocationRepositoryFactory.createHciRepository(context)
        // With insertLocSearch off, the repository uses CacheMode.LOAD with this file name, and a
        // failed search never sets the retry flag.
        if (!insertLocSearch)
            repository.setCacheMode(
                CallbackRegistry.CacheMode.LOAD,
                "history_default_locations.json"
            )

        val result = repository.search(requestParams)
        if (result is Result.Failure && insertLocSearch) {
            setInitialLocationsFailed(true)
        }
        result.getOrNull()?.let { locations ->
            withContext(Dispatchers.Default) {
                History.getLocationHistory()
                    .addItems(locations.map { SmartLocation(it) })
                setInitialLocationsFailed(false)
            }
        }
    }

    private fun setInitialLocationsFailed(value: Boolean) {
        locationStorage.put("initial_locations_failed", value.toString())
    }

    companion object
}
