package de.talnolor.data.request

/**
 * A [RequestState] that a request handler edits on its own, apart from the shared holders: it
 * starts from [initialValue], takes the handler's updates, and [createNewValue] yields the edited
 * request for the caller to publish.
 *
 * @param copy must create a deep copy of the value.
 */
class RequestHandlerState<T : BaseRequest>(initialValue: T, copy: (T) -> T) : RequestState<T>(initialValue, copy) {

    /** Returns a copy of the request as the handler left it. */
    fun createNewValue(): T = value
}
