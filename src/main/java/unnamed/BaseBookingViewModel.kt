package unnamed

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.BookingService
import de.talnolor.utils.Result
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The booking view models' common part: the booking service, the loading state and the error
 * events that their screens show.
 */
abstract class BaseBookingViewModel(application: Application, val service: BookingService) :
    AndroidViewModel(application) {

    val appContext: Context get() = getApplication()

    private val _loading = MutableLiveData(false)
    private val _error = MutableLiveData<Event<String>>()

    val loading: LiveData<Boolean> = _loading
    val error: LiveData<Event<String>> = _error

    fun handleError(message: String) {
        _error.postEvent(message)
    }

    fun handleError(exception: Throwable) {
        handleError(exception.message ?: exception.toString())
    }

    fun handleError(result: Result.Failure) {
        handleError(result.exception)
    }

    /**
     * Runs the block in the view model's scope; loading is true until it ends.
     */
    fun launchWithLoadingIndicator(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch {
            _loading.value = true
            try {
                block()
            } finally {
                _loading.value = false
            }
        }
}
