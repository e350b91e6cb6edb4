/*
 * Base view model that runs a subclass's performUpdate on request and forwards string events from
 * AppEvents to onValueChanged. update launches in viewModelScope and uses the updating flag to
 * drop calls while an update is still running. It can also switch loadingState on and off around
 * the update.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import de.talnolor.app.AppEvents
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch

public abstract class UpdateablePushViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read and written only inside viewModelScope coroutines, which run on the main thread, so the
     * check and set in update do not race.
     */
    private var updating: Boolean = false
    private val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    public val loadingState: LiveData<Boolean> = loadingLiveData

    public abstract fun onValueChanged(value: String)
    public abstract suspend fun performUpdate()

    public fun observePushEvents(lifecycleOwner: LifecycleOwner) {
        val observer = Observer { value: String ->
            onValueChanged(value)
        }

        // The subclass's class name is passed as the key to observeEvent, and the observer is
        // bound to the given lifecycleOwner.
        AppEvents.defaultStringEvent.observeEvent(lifecycleOwner, javaClass.name, observer)
    }

    public fun update(showLoadingIndicator: Boolean) {
        viewModelScope.launch {
            if (updating) {
                return@launch
            }

            // prevent multiple updates running at the same time
            updating = true
            if (showLoadingIndicator) {
                loadingLiveData.value = true
            }

            // Suspends until the subclass update finishes, so the flag and the loading indicator
            // cover its whole run.
            performUpdate()

            if (showLoadingIndicator) {
                loadingLiveData.value = false
            }
            updating = false
        }
    }

}
