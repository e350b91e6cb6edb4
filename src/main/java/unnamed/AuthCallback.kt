package unnamed

/**
 * Receives the outcome of a login server request: the result, or the server's error (null when
 * the request failed without an answer).
 */
interface AuthCallback<T> {
    fun onResult(token: T)

    fun onError(error: ApiError?)
}
