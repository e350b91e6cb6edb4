package de.norlalin.htd.android.lib

import unnamed.NoOpCallback

/**
 * Dialog callback used by the [WaitingFeaturesFragment]. Dismissing the dialog goes back through
 * the fragment's main callback.
 */
class WaitingBackHandler
/**
 * Creates a [NoOpCallback] that goes back when the dialog is dismissed.
 * @param fragment the [WaitingFeaturesFragment] whose main callback handles going back
 */
    (
        /** Fragment whose main callback is used to go back.  */
        private val fragment: WaitingFeaturesFragment
) : NoOpCallback() {
    // If mainCallback is null, dismissing the dialog does nothing and the waiting screen stays
    // shown.
    override fun onDismiss() {
        // Go back
        fragment.mainCallback?.onBackPressed()
    }
}
