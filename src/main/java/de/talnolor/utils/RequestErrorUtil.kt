/*
 * Maps request ErrorInfo and throwables to string-resource keys and to this package's
 * Result.Failure wrapping a RequestException.
 */
package de.talnolor.utils

import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException

fun ErrorInfo.getMessageIdentifierForRequestError(): String {
    // Only server connection errors carry their details. For example, details 503 gives
    // haf_error_code_SERVER_CONNECTION_ERROR_503.
    val serverMessageDetailsSuffix =
        if (this.errorCode == ErrorInfo.ErrorCode.SERVER_CONNECTION_ERROR) "_${this.details}" else ""
    return "haf_error_code_${this.errorCode.name}$serverMessageDetailsSuffix"
}

/**
 * Null when hasError is false, so callers only get a failure for real errors.
 */
fun <T> ErrorInfo.toFailure(): Result<T>? =
    this.takeIf { this.hasError() }?.let {
        Result.Failure(RequestException(it))
    }

@JvmOverloads
fun Throwable.toRequestError(
    fallbackMessage: String = localizedMessage ?: "",
    fallbackErrorCode: ErrorInfo.ErrorCode = ErrorInfo.ErrorCode.CGI_FAIL
): ErrorInfo =
    if (this is RequestException) errorInfo else ErrorInfo(fallbackErrorCode, fallbackMessage)

fun <T> ErrorInfo.ErrorCode.toFailure(): Result<T> =
    Result.Failure(RequestException(this, null))
