/*
 * Top-level helpers that build ticketing and connection-detail screens and hand them to a
 * ViewNavigation. The ticket web helpers create a TicketWebScreen either from caller-supplied shop
 * context or from the configured ticketing settings URL. reconstructAndShowConnection runs a
 * lifecycle-bound coroutine. It shows a cancelable dialog on the main thread, then reconstructs a
 * Connection on the Default dispatcher from the passed string. Back on the main thread it
 * dismisses the dialog and pushes a details screen only if reconstruction succeeded.
 */
@file:JvmMultifileClass
@file:JvmName("TicketWebUtilsKt")

package de.talnolor.ticketing.web

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.app.menu.navigationactions.TicketWeb
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.ticketing.web.ui.TicketTabsFragment
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

fun openTicketWebPage(
    shpCtx: String,
    selectedProfileIdString: String?,
    selectedConnectionContextString: String?,
    shopUrl: String?,
    filterProductsId: String?,
    navigation: ViewNavigation,
    url: String,
    requestCode: Int
) {
    // Unlike openTicketWebForCurrentUrl, this passes true as the last argument and uses showScreen
    // with the caller's request code.
    val ticketWebScreen = TicketWebScreen.newInstance(
        url,
        shpCtx,
        selectedProfileIdString,
        selectedConnectionContextString,
        shopUrl,
        filterProductsId,
        true
    )!!
    navigation.showScreen(ticketWebScreen, null, requestCode)
}

fun openTicketWebForCurrentUrl(navigation: ViewNavigation) {
	// Only the configured settings URL is meaningful here; the shop context arguments are empty or
	// null.
	val ticketWebScreen = TicketWebScreen.newInstance(
		AppConfig.getInstance2().ticketingSettingUrl,
		"",
		"",
		"",
		null,
		null,
		false
	)!!
	navigation.pushScreen(ticketWebScreen, 7)
}


/**
 * Tries to reconstruct a Connection from the given string and requests to show it in the connection
 * details view.
 * During the processing a progress dialog is shown; a toast is shown if loading fails.
 *
 */
fun reconstructAndShowConnection(lifecycleOwner: LifecycleOwner, data: String?, activity: ComponentActivity, talnolorViewNavigation: ViewNavigation) {
	lifecycleOwner.lifecycle.coroutineScope.launchWhenCreated {
		var dlg: AlertDialog? = null

		withContext(Dispatchers.Main) {
			dlg = AlertDialog.Builder(activity)
				.setMessage(R.string.haf_push_load_connection)
				.setCancelable(true)
				.setOnDismissListener {
					// Any dismissal of the dialog cancels the whole coroutine, and the isActive
					// checks below then skip remaining work.
					this@launchWhenCreated.cancel()
				}
				.show()
		}

		// The passed string travels only as vnParameter; the same request is later handed to the
		// details builder.
		val conn = ConnectionRequest(Location(""), Location(""), DateTimeValue()).also { conn ->
			conn.vnParameter = data
		}

		var connection: Connection? = null

		withContext(Dispatchers.Default) {
			// Checked before the request so a dialog dismissed early skips the reconstruction
			// entirely.
			if (!isActive) {
				return@withContext
			}

			val result = HciConnectionDataSource(activity).reconstructConnection(conn)
			// Checked again so a result arriving after dismissal is neither stored nor reported.
			if (!isActive) {
				return@withContext
			}

			// Failure shows a toast and leaves connection null, so no screen is pushed below.
			result.fold({
					connection = it
				}, {
					UiUtils.showToast(activity, R.string.haf_push_load_failed)
				})
		}

		withContext(Dispatchers.Main) {
			// The dialog is dismissed whether reconstruction succeeded or failed.
			dlg?.dismiss()

			connection?.let { details ->
				ConnectionDetailsScreen.ConnectionDetailsBuilder(activity, details)
					.withRequestParams(conn)
					.build()!!
					.let {
						talnolorViewNavigation.pushScreen(it, 7)
					}
			}
		}
	}
}

fun openTicketWebScreen(navigation: ViewNavigation) {
	navigation.showScreen(TicketTabsFragment(), TicketWeb, 12)
}
