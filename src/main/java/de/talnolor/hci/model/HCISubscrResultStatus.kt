/*
 * Serializable result status; only resultCode is required, other fields default when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public class HCISubscrResultStatus(
    public var resultCode: ResultCode,
    public var externalError: ErrorCode2 = ErrorCode2.UNDEF,
    public var internalError: String? = null
)
