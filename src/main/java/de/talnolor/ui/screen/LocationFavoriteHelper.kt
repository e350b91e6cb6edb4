/*
 * Top-level helpers, exposed to Java under the class name LocationFavoriteHelper, for marking
 * locations as favourites. showFavoriteDialog either opens FavoriteLocationDialog or toggles the
 * favourite flag directly, depending on a MainConfig switch. toggleFavorite asks for confirmation
 * before removing a quick-access favourite and otherwise reports the change with an optional
 * toast. showSmartLocationCandidate opens the same dialog for a candidate.
 */
@file:JvmName("LocationFavoriteHelper")

package de.talnolor.ui.screen

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.utils.findActivity
import de.talnolor.utils.showToast

/**
 * Returns silently when the view does not belong to a FragmentActivity, even when the direct
 * toggle path would be taken.
 */
fun showFavoriteDialog(view: View, location: Location, showToast: Boolean) {
    val activity = view.findActivity() as? FragmentActivity ?: return
    if (MainConfig.getInstance().isFavoriteLocationDialog) {
        // The dialog works on the location's main mast, while the toggle path uses the location
        // itself.
        val smartLocation = History.getSmartLocation(location.mainMastOrThis)
        val dialog = FavoriteLocationDialog.newInstance(smartLocation, false)
        dialog.show(
            activity.supportFragmentManager,
            FavoriteLocationDialog::class.simpleName
        )
    } else {
        toggleFavorite(view.context, location, showToast)
    }
}

private fun toggleFavorite(context: Context, location: Location, showToast: Boolean) {
    val isCurrentlyFavorite = History.isFavorite(location)
    // A quick-access favourite is removed only after the user taps yes, and this path never shows
    // a toast.
    if (isCurrentlyFavorite && History.getSmartLocation(location).isQuickAccess) {
        AlertDialog.Builder(context)
            .setMessage(R.string.haf_location_favorite_confirm_delete)
            .setPositiveButton(R.string.haf_yes) { _, _ -> History.markAsFavorite(location, false) }
            .setNegativeButton(R.string.haf_no) { _, _ -> }
            .show()
    } else if (History.markAsFavorite(location, !isCurrentlyFavorite) && showToast) {
        // The message is based on the state before the change: a location that was a favourite
        // gives "removed".
        val message = if (isCurrentlyFavorite) {
            R.string.haf_toast_favorite_removed
        } else {
            R.string.haf_toast_favorite_added
        }
        context.showToast(context.getString(message))
    }
}

fun showSmartLocationCandidate(context: Context, smartLocationCandidate: SmartLocationCandidate) {
    val activity = context.findActivity() as? FragmentActivity ?: return
    val dialog = FavoriteLocationDialog.newInstance(smartLocationCandidate, true)
    dialog.show(activity.supportFragmentManager, FavoriteLocationDialog::class.simpleName)
}
