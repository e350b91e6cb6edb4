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
