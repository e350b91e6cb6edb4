package de.talnolor.data.maps

import android.content.Context

import de.talnolor.common.R
import de.talnolor.data.request.ErrorInfo

import org.json.JSONObject

/**
 * Picks a localized value by trying the two configured language keys, then "en", then "e", and
 * returning the first non-empty one. The set drops repeated keys but keeps this order. If none
 * match, it returns the value under the object's first key, which may be empty. It returns null
 * only for an empty object.
 */
fun getLocalizedString(context: Context, objectWithLanguages: JSONObject): String? =
    setOf(
        context.getString(R.string.haf_config_language_key2),
        context.getString(R.string.haf_config_language_key),
        "en",
        "e"
    )
        .asSequence()
        .map { objectWithLanguages.optString(it) }
        .filter { it.isNotEmpty() }
        .firstOrNull()
        ?: objectWithLanguages.keys().asSequence().firstOrNull()?.let { objectWithLanguages.optString(it) }

/**
 * Only three error codes have a message string. Every other code maps to "".
 */
fun getErrorMessage(context: Context, errorCode: ErrorInfo): String {
    return when (errorCode.errorCode) {
        ErrorInfo.ErrorCode.DEVICE_OFFLINE -> context.getString(R.string.haf_network_download_failed_message);
        ErrorInfo.ErrorCode.NO_RESPONSE -> context.getString(R.string.haf_network_server_error_message);
        ErrorInfo.ErrorCode.INTERNAL_STORAGE_ERROR -> context.getString(R.string.haf_network_localstorage_failed_message);
        else -> "";
    }
}
