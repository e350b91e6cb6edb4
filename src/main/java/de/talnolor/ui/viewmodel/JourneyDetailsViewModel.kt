/*
 * Holds one journey's details for a screen and exposes it as LiveData along with an image, a
 * loading flag and one-shot error events. setJourney accepts the first journey given and, when it
 * has no stops yet, calls refreshJourney. refreshJourney loads the full details through the
 * provider, downloads the first image URL and then publishes both. refreshEnabled is derived from
 * the journey and loading streams through ImageLoadableFilter.
 */
package de.talnolor.ui.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Journey2
import de.talnolor.data.request.journey.JourneyDetailsProvider
import de.talnolor.net.HttpClientHolder.CacheBehaviour
import de.talnolor.ui.utils.downloadBitmapWithDefaults
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import kotlinx.coroutines.launch

class JourneyDetailsViewModel(application: Application) : AndroidViewModel(application) {

    private val journeyData = MutableLiveData<Journey2?>(null)
    val journey: LiveData<Journey2?> = journeyData

    private val imageData = MutableLiveData<Bitmap?>(null)
    val image: LiveData<Bitmap?> = imageData

    // No value until an error comes: observers of events are only called with one.
    private val errorData = MutableLiveData<Event<Throwable>?>()
    val error: LiveData<Event<Throwable>?> = errorData

    private val loadingData = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingData

    val refreshEnabled: LiveData<Boolean> = journey.multiMapLiveData(loading, ImageLoadableFilter)

    private val journeyService = JourneyDetailsProvider(application)
    private val refreshRunner = ControlledRunner<Unit>()

    /**
     * Only the first non-null journey is kept, and any later call is ignored.
     */
    fun setJourney(journey: Journey2) {
        if (journeyData.value != null) {
            return
        }

        journeyData.value = journey

        // A journey without stops is incomplete, so its details are fetched straight away.
        if (journey.stops == null) {
            refreshJourney()
        }
    }

    /**
     * Returns null when the journey has no image URLs or when the download fails, and uses the
     * first URL only.
     */
    private suspend fun loadImage(journey: Journey2): Bitmap? {
        val imageUrl = journey.imageUrls.firstOrNull() ?: return null
        return downloadBitmapWithDefaults(imageUrl, CacheBehaviour.MUST_REVALIDATE).getOrNull()
    }

    fun refreshJourney() {
        // Does nothing until a journey has been set. The refresh reloads the current journey
        // value.
        val journey = journey.value ?: return
        viewModelScope.launch {
            // All refreshes go through the one runner. The loading flag is set inside it, so it is
            // true for the run in progress.
            refreshRunner.cancelPreviousThenRun {
                loadingData.value = true

                // On success the image is set before the journey, so observers of the journey see
                // the matching image. On failure the journey is kept and an error event is posted.
                journeyService.loadJourneyDetails(journey).fold(
                    onSuccess = {
                        imageData.value = loadImage(it)
                        journeyData.value = it
                    },
                    onFailure = { errorData.value = Event(it) }
                )

                loadingData.value = false
            }
        }
    }

    /**
     * For example, if stops are null and loading is true, refresh is disabled. In every other case
     * it is enabled only when the destination is non-empty.
     */
    private object ImageLoadableFilter : (Journey2?, Boolean?) -> Boolean {
        override fun invoke(journey: Journey2?, loading: Boolean?): Boolean {
            if (journey?.stops != null || loading != true) {
                return !journey?.destination.isNullOrEmpty()
            }
            return false
        }
    }
}
