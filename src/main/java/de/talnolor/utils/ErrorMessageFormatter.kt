package de.talnolor.utils

import android.content.Context
import de.talnolor.app.CodedException
import de.talnolor.app.InternetException
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestError
import de.talnolor.data.request.RequestErrorType
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.ValidatorCode

/**
 * Turns request errors into the text shown to the user. Each error names a string resource
 * (haf_error_code_<code>, haf_error_inet_<code>, haf_error_request_<type>); when that resource is
 * missing the error's own message is shown, else the unknown-error text.
 */
object ErrorMessageFormatter {

    @JvmStatic
    fun formatErrorForOutput(context: Context, error: ErrorInfo?): String {
        if (error == null) return unknown(context)
        return context.getResourceStringByName(error.getMessageIdentifierForRequestError(), null)
            ?: error.message?.toString()?.takeIf { it.isNotEmpty() }
            ?: unknown(context)
    }

    @JvmStatic
    fun formatErrorForOutput(context: Context, error: RequestError?): String {
        val code = error?.code ?: return unknown(context)
        return context.getResourceStringByName("haf_error_code_${code.name}", null)
            ?: error.message?.takeIf { it.isNotEmpty() }
            ?: unknown(context)
    }

    @JvmStatic
    fun formatErrorForOutput(context: Context, error: Throwable?): String = when (error) {
        is RequestException -> formatErrorForOutput(context, error.errorInfo)
        is InternetException -> byCode(context, error.code)
        is CodedException -> byCode(context, error.code)
        else -> error?.localizedMessage?.takeIf { it.isNotEmpty() } ?: unknown(context)
    }

    /**
     * A cancelled request gives an empty text, so callers show nothing. The location's name fills
     * the placeholder of the texts that name one.
     */
    @JvmStatic
    fun formatErrorForOutput(context: Context, error: RequestErrorType?, location: Location?): String =
        if (error == null) unknown(context) else byType(context, error.name, location)

    @JvmStatic
    fun formatErrorForOutput(context: Context, code: ValidatorCode?, location: Location?): String =
        if (code == null) unknown(context) else byType(context, code.name, location)

    private fun byType(context: Context, name: String, location: Location?): String {
        if (name == RequestErrorType.CANCELED.name) return ""
        val text = context.getResourceStringByName("haf_error_request_" + name.lowercase(), null) ?: return unknown(context)
        return if (text.contains("%1\$s")) String.format(text, location?.name ?: "") else text
    }

    private fun byCode(context: Context, code: Int): String =
        context.getResourceStringByName("haf_error_inet_$code", null) ?: unknown(context)

    private fun unknown(context: Context): String = context.getString(R.string.haf_error_unknown)
}
