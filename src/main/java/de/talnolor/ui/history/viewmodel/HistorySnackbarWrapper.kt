/*
 * Bundles the two text values, snackbar length, click listener and callback that one snackbar
 * needs into a single value with data-class equality and copy.
 */
package de.talnolor.ui.history.viewmodel

import android.view.View
import com.google.android.material.snackbar.Snackbar

data class HistorySnackbarWrapper(
        val actionText: Int,
        val undoText: Int,
        val snackbarLength: Int,
        val action: View.OnClickListener,
        val callback: Snackbar.Callback
)
