package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Error of a whole HCI response ("err" of the result); OK when the request went through. */
@Serializable
enum class ErrorCode {
    OK,
    AUTH,
    CLIENTVERSION,
    ERROR,
    MEMORY,
    NULLPTR,
    PARSE,
    VERSION,
    WRITE
}
