/*
 * Holds the card list and the progress that every card built here reads. loadConnection replaces
 * the whole list with cards for a connection. setProgress pushes a new value to all of those
 * cards. It starts with no cards and progress (false, 0, 0).
 */
package de.talnolor.navigation.card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.Connection

class NavigationCardViewModel : ViewModel() {
    private val _cards: MutableLiveData<List<NavigationCard>> = MutableLiveData(emptyList())
    val cards: LiveData<List<NavigationCard>> = _cards
    private val _progress: MutableLiveData<NavigationProgress> = MutableLiveData(NavigationProgress(false, 0, 0))

    fun loadConnection(connection: Connection) {
        _cards.value = CardListBuilder(connection, _progress).cards
    }

    fun setProgress(newProgress: NavigationProgress) {
        // Setting value directly requires the main thread.
        _progress.value = newProgress
    }
}
