package de.talnolor.events

import de.talnolor.data.Event2
import de.talnolor.data.request.ErrorInfo

/**
 * Combines the request error, the loading state and the loaded events into the error visible to the user.
 */
internal object EventErrorCombiner : Function3<ErrorInfo?, Boolean?, List<Event2>?, ErrorInfo?> {

    override fun invoke(error: ErrorInfo?, isLoading: Boolean?, events: List<Event2>?): ErrorInfo? {
        return when {
            // Loading hides all errors; a request error outranks the empty check, which treats
            // null and empty lists alike.
            isLoading == true -> null
            error != null -> error
            events.isNullOrEmpty() -> ErrorInfo(ErrorInfo.ErrorCode.RESPONSE_EMPTY, "")
            else -> null
        }
    }

}
