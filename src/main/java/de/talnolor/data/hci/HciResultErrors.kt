package de.talnolor.data.hci

import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.hci.model.ErrorCode
import de.talnolor.hci.model.ErrorCode3
import de.talnolor.hci.model.HCIResult

/**
 * The error an HCI answer reports, or null when there is none: an error of the whole answer
 * ("err") wins over [frameError], the error of the service frame the caller reads. The timetable
 * core's H errors keep their number; the other codes map to the client's nearest code, and the
 * rest become CGI_FAIL with the HCI code as details.
 */
fun HCIResult.findError(frameError: ErrorCode3?): ErrorInfo? {
    if (err != ErrorCode.OK) {
        val code = when (err) {
            ErrorCode.AUTH -> ErrorInfo.ErrorCode.AUTHENTIFICTAION
            ErrorCode.CLIENTVERSION -> ErrorInfo.ErrorCode.UPDATE_REQUIRED
            ErrorCode.VERSION -> ErrorInfo.ErrorCode.CGI_VERSION
            ErrorCode.MEMORY -> ErrorInfo.ErrorCode.CGI_MEMORY
            else -> ErrorInfo.ErrorCode.CGI_FAIL
        }
        return ErrorInfo(code, err.name, errTxt)
    }
    if (frameError == null || frameError == ErrorCode3.OK) {
        return null
    }
    val code = when (frameError) {
        ErrorCode3.SOT_BEFORE_START -> ErrorInfo.ErrorCode.SOT_BEFORE_START
        ErrorCode3.SOT_AT_DEST -> ErrorInfo.ErrorCode.SOT_ALTERNATIVES_AT_DESTINATION
        ErrorCode3.SOT_CANCELLED -> ErrorInfo.ErrorCode.SOT_TRAIN_CANCELLED
        ErrorCode3.LS_EARLY -> ErrorInfo.ErrorCode.SOT_EARLY
        ErrorCode3.LS_LATE -> ErrorInfo.ErrorCode.SOT_LATE
        ErrorCode3.MEMORY -> ErrorInfo.ErrorCode.CGI_MEMORY
        else -> if (frameError.name.startsWith("H_")) ErrorInfo.ErrorCode.valueOf(frameError.name) else ErrorInfo.ErrorCode.CGI_FAIL
    }
    return ErrorInfo(code, frameError.name, svcResL.firstOrNull { it.err == frameError }?.errorText)
}

/** [findError] for callers that pass the answer as an argument. */
@JvmName("findErrorOf")
fun findError(result: HCIResult, frameError: ErrorCode3?): ErrorInfo? = result.findError(frameError)

/**
 * Throws the error that the answer reports, read as by [findError] with the first service frame's
 * error, as a RequestException; an answer without error passes.
 */
fun HCIResult.checkResult() {
    findError(svcResL.firstOrNull()?.errorCode)?.let { throw RequestException(it) }
}
