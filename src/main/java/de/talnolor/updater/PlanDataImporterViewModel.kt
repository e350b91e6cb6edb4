/*
 * Runs a plan data import from the UI layer and turns the importer's callbacks into LiveData.
 * Progress is converted to a percentage, success is posted as a completion event, and any thrown
 * error is posted as an error event. The import runs in viewModelScope, so it is cancelled when
 * the view model is cleared.
 */
package de.talnolor.updater

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.map.viewmodel.postEvent
import de.talnolor.map.viewmodel.postEventNow
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class PlanDataImporterViewModel(application: Application) : AndroidViewModel(application) {

    private val progressLiveData = MutableLiveData(0)
    private val completionLiveData = MutableLiveData<Event<Unit>>()
    private val errorLiveData = MutableLiveData<Event<Throwable>>()

    internal val progress: LiveData<Int> = progressLiveData
    internal val error: LiveData<Event<Throwable>> = errorLiveData
    internal val completion: LiveData<Event<Unit>> = completionLiveData
    private val importer: PlanDataImporter = PlanDataImporter(
        object : PlanDataImporter.UpdateProgressListener {
            override suspend fun reportProgress(done: Int, total: Int) {
                // Integer percentage, so the values are 16, 33, 50, 66, 83 and 100 for steps 1 to
                // 6 of 6.
                progressLiveData.postValue(done * 100 / total)
            }
        }
    )

    /**
     * Set by the first import. The view model outlives a rotation but not the process.
     */
    internal var started = false
        private set

    /**
     * A null uri still sets started, but it launches a coroutine that does nothing, so neither
     * completion nor error is posted.
     */
    fun importUri(uri: Uri?) {
        started = true
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            errorLiveData.postEventNow(throwable)
        }

        // The handler catches any exception from installPlanData, including the lock timeout, so
        // the completion event is skipped in that case.
        viewModelScope.launch(exceptionHandler) {
            uri?.let {
                importer.installPlanData(getApplication(), it)
                completionLiveData.postEvent()
            }
        }
    }


}
