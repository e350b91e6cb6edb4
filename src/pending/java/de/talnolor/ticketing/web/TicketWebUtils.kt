package de.talnolor.ticketing.web

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.app.debug.DebugPrefs
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.TicketWeb
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.net.UrlBuilder
import de.talnolor.ticketing.web.ui.TicketTabsFragment
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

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

fun buildTicketingUrl(context: Context, url: String): String {
    val debugUrl = DebugPrefs.getString("spf_url_override_url")
    val overrideEnabled = DebugPrefs.getBoolean("spf_url_override_enable")
    // The debug override is used only when it is both enabled and non-empty. Otherwise the
    // configured base URL is used, which falls back to an empty string.
    val baseUrlToRead = if (overrideEnabled && !debugUrl.isNullOrEmpty()) {
        debugUrl
    } else {
        null
    } ?: MainConfig.getInstance().getStringOrDefault("TICKETING_BASE_URL", "")

    // With an empty base URL, "<TICKETING_BASE_URL>/shop" becomes "/shop".
    val replacedUrl = url.replace("<TICKETING_BASE_URL>", baseUrlToRead)
    val urlBuilder = Uri.parse(replacedUrl).buildUpon()

    val lang = UrlBuilder.resolveUrl(context, "<LANG2>")

    val packageInfo = com.google.android.gms.common.util.d.a(context, context.packageName)
    // If no package info is returned, appVersion stays empty and the filter below drops it.
    val appVersion = packageInfo?.versionCode?.toString() ?: ""

    val clientId = AppConfig.getInstance2().getStringOrDefault("TICKETING_CLIENT_ID", "")

    val queryParams = mapOf(
        "appType" to "android",
        "lang" to lang,
        "appVersion" to appVersion,
        "clientId" to clientId
    ).filterValues { it.isNotEmpty() }

    queryParams.forEach { (key, value) -> urlBuilder.appendQueryParameter(key, value) }

    return urlBuilder.build().toString()
}

/**
 * The value is turned into a quoted, escaped JSON string through toString, so 42 becomes "42" with
 * quotes. Null becomes the bare literal null.
 */
fun Any?.toJsonLiteral(): String {
	return this?.let {
		val primitive = JsonPrimitive(it.toString())
		Json.encodeToString(JsonPrimitive.serializer(), primitive)
	} ?: "null"
}

fun isTicketWebUrlSet(): Boolean {
	return AppConfig.getInstance2().ticketWebURL.isNotEmpty()
}

fun openTicketWebForCurrentUrl(navigation: ViewNavigation) {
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
					this@withContext.cancel()
				}
				.show()
		}

		// The request's locations and time are empty. The connection is described by the data
		// string set as vnParameter.
		val conn = ConnectionRequest(Location(""), Location(""), DateTimeValue()).also { conn ->
			conn.vnParameter = data
		}

		var connection: Connection? = null

		withContext(Dispatchers.Default) {
			// These checks skip the request and its result while the coroutine is cancelled, for
			// example after the lifecycle is destroyed.
			if (!isActive) {
				return@withContext
			}

			val result = HciConnectionDataSource(activity).reconstructConnection(conn)
			if (!isActive) {
				return@withContext
			}

			result.fold({
					connection = it
				}, {
					UiUtils.showToast(activity, R.string.haf_push_load_failed)
				})
		}

		// The dialog is always dismissed here. The details screen opens only when reconstruction
		// succeeded.
		withContext(Dispatchers.Main) {
			dlg?.dismiss()

			connection?.let { details ->
				ConnectionDetailsScreen.ConnectionDetailsBuilder(activity, details)
					.setRequest(conn)
					.build()!!
					.let {
						talnolorViewNavigation.pushScreen(it, 7)
					}
			}
		}
	}
}

fun showLeaveConfirmDialog(
	context: Context,
	title: String?,
	dialogClickListener: DialogInterface.OnClickListener
) {
	// "No" and cancelling both close the dialog without calling the listener.
	AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(context.getString(R.string.haf_ticket_leave_dialog_question))
		.setPositiveButton(context.getString(R.string.haf_yes), dialogClickListener)
		.setNegativeButton(context.getString(R.string.haf_no), null)
		.setCancelable(true)
		.show()
}

fun openTicketWebScreen(navigation: ViewNavigation) {
	navigation.showScreen(TicketTabsFragment(), TicketWeb, 12)
}
