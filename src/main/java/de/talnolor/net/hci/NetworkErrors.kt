package de.talnolor.net.hci

import de.talnolor.data.request.RequestException
import io.ktor.client.plugins.ResponseException
import kotlinx.serialization.SerializationException
import java.io.IOException

// runs block for network errors only and rethrows every other error
inline fun <R> recoverNetworkError(e: Throwable, block: (e: Throwable) -> R): R {
    if (!e.isNetworkError()) {
        throw e
    }
    return block(e)
}

/**
 * Any other type, such as IllegalStateException, is rethrown by recoverNetworkError.
 */
fun Throwable.isNetworkError() =
    this is IOException || this is ResponseException || this is RequestException || this is SerializationException || this is HciRecorderException

/**
 * True for the errors that a request can get from the network or the server (see
 * [isNetworkError]); the caller may report them and go on. Any other error is a fault.
 */
fun isRecoverableError(e: Throwable) = e.isNetworkError()

/**
 * The network-error checks under the name that the request and push code calls them by.
 */
object NetworkErrors {
    @JvmStatic
    fun isNetworkError(e: Throwable) = e.isNetworkError()

    @JvmStatic
    fun isNetworkException(e: Throwable) = e.isNetworkError()

    inline fun <R> recoverNetworkError(e: Throwable, block: (e: Throwable) -> R): R =
        de.talnolor.net.hci.recoverNetworkError(e, block)
}
