/*
 * Keeps the booking flow's entitlement id in the SavedStateHandle and caches an Order summary that
 * goes stale when that id changes.
 */
package de.talnolor.spf.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class BookingNavigationViewModel(
        val savedStateHandle: SavedStateHandle
) : ViewModel() {

    var summary: Order? = null
    var entitlementId: String?
        get() = savedStateHandle.get<String>(KEY_ENTITLEMENT_ID)
        set(value) {
            // Only a different id clears the cached summary; setting the same id again keeps it.
            if (value != savedStateHandle.get<String>(KEY_ENTITLEMENT_ID)) {
                savedStateHandle[KEY_ENTITLEMENT_ID] = value
                summary = null
            }
        }

    companion object {
        private const val KEY_ENTITLEMENT_ID = "BookingNavigationViewModel.entitlementId"
    }
}
