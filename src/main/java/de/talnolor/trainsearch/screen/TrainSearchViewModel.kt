/*
 * Runs journey searches for the train search screen and exposes their outcome as LiveData: the
 * result list, a loading flag, a one-shot event carrying a sole match, a one-shot navigation
 * signal and a flag that mirrors errorCode. Each search updates errorCode before fetching, then
 * publishes the result.
 */
package de.talnolor.trainsearch.screen

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.MatchingJourney
import de.talnolor.data.request.journey.JourneyDetailsProviderFactory
import de.talnolor.data.request.journey.JourneyRequest
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.launch

class TrainSearchViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = JourneyDetailsProviderFactory.createForConfig(application)
    private val searchRunner = ControlledRunner<Unit>()

    private val mutableResults = MutableLiveData<Result<List<MatchingJourney>>>()
    val results: LiveData<Result<List<MatchingJourney>>> = mutableResults

    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableEvent = MutableLiveData<Event<MatchingJourney>>()
    val event: LiveData<Event<MatchingJourney>> = mutableEvent

    private val mutableNavigation = MutableLiveData<Event<Unit>>()
    val navigation: LiveData<Event<Unit>> = mutableNavigation

    private val mutableFlag = MutableLiveData(false)
    val flag: LiveData<Boolean> = mutableFlag

    /**
     * Set to false at the start of the first search call, before its coroutine runs, so it is
     * already false while that search is loading.
     */
    var isFirstSearch = true
        private set

    fun search(requestParams: JourneyRequest, isUpdate: Boolean) {
        isFirstSearch = false

        viewModelScope.launch {
            searchRunner.cancelPreviousThenRun {
                mutableLoading.value = true
                // The finally block resets loading even when the fetch throws or the coroutine is
                // cancelled.
                try {
                    // isEnabled is true for any update and otherwise only if isRecommended. For
                    // example, a fresh search with a recommended request enables it and fires
                    // navigation, while an update enables it without navigating.
                    repository.errorCode?.let { errorCode ->
                        errorCode.isEnabled =
                            isUpdate ||
                                    errorCode.isRecommended(requestParams)

                        if (errorCode.isEnabled && !isUpdate) {
                            mutableNavigation.setEvent()
                        }

                        mutableFlag.value = errorCode.isEnabled
                    }

                    val searchResult = repository.fetchJourneys(requestParams)
                    mutableResults.value = searchResult

                    // Only a successful result with exactly one journey raises the event, carrying
                    // that journey.
                    searchResult.getOrNull()
                        ?.takeIf { it.size == 1 }
                        ?.let { mutableEvent.setEvent(it.first()) }
                } finally {
                    mutableLoading.value = false
                }
            }
        }
    }

}
