/*
 * Builds ticket shop URLs and holds small helpers for the ticket web screens; with the file
 * annotations its functions join the Java facade class TicketWebUtilsKt. buildTicketingUrl reads
 * debug prefs and app config on each call, so it needs no prior setup.
 */
@file:JvmMultifileClass
@file:JvmName("TicketWebUtilsKt")

package de.talnolor.ticketing.web

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.util.ClientLibraryUtils
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.debug.DebugPrefs
import de.talnolor.net.UrlBuilder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

fun buildTicketingUrl(context: Context, url: String): String {
    val debugUrl = DebugPrefs.getString("spf_url_override_url")
    val overrideEnabled = DebugPrefs.getBoolean("spf_url_override_enable")
    // The debug URL wins only when the override is enabled and the URL is non-empty; otherwise
    // null falls through to the configured base URL, or "" if none is set.
    val baseUrlToRead = if (overrideEnabled && !debugUrl.isNullOrEmpty()) {
        debugUrl
    } else {
        null
    } ?: MainConfig.getInstance().getStringOrDefault("TICKETING_BASE_URL", "")

    // Only the literal placeholder is replaced; a URL without it keeps its own host.
    val replacedUrl = url.replace("<TICKETING_BASE_URL>", baseUrlToRead)
    val urlBuilder = Uri.parse(replacedUrl).buildUpon()

    val lang = UrlBuilder.resolveUrl(context, "<LANG2>")

    val packageInfo = ClientLibraryUtils.getPackageInfo(context, context.packageName)
    val appVersion = packageInfo?.versionCode?.toString() ?: ""

    val clientId = AppConfig.getInstance2().getStringOrDefault("TICKETING_CLIENT_ID", "")

    // Empty values are dropped, so a missing client id or version adds no parameter.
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
 * Every non-null value becomes a quoted JSON string of its toString, so 5 gives "5" with quotes;
 * null gives the bare literal null.
 */
fun Any?.toJsonLiteral(): String {
	return this?.let {
		val primitive = JsonPrimitive(it.toString())
		Json.encodeToString(JsonPrimitive.serializer(), primitive)
	} ?: "null"
}

fun isTicketWebUrlSet(): Boolean {
	return AppConfig.getInstance2().ticketingSettingUrl.isNotEmpty()
}

fun showLeaveConfirmDialog(
	context: Context,
	title: String?,
	dialogClickListener: DialogInterface.OnClickListener
) {
	// Only "yes" runs the listener; "no", back and outside taps just close the dialog.
	AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(context.getString(R.string.haf_ticket_leave_dialog_question))
		.setPositiveButton(context.getString(R.string.haf_yes), dialogClickListener)
		.setNegativeButton(context.getString(R.string.haf_no), null)
		.setCancelable(true)
		.show()
}
