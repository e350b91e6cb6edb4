/*
 * Favorite-location view model that also serves as an onboarding page's state.
 */
package de.talnolor.planner.kidsapp.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.screen.FavoriteLocationViewModel

class PageViewModel(original: SmartLocationCandidate, isFavorite: Boolean = false) : FavoriteLocationViewModel(original, isFavorite), PageState {
    override fun isValid(): LiveData<Boolean> = valid

    /**
     * Follows candidates and reports the page as valid whenever the current candidate is complete.
     */
    private val valid: LiveData<Boolean> by lazy { candidates.map { it.isComplete } }
}
