/*
 * Serializable service result carrying common info, reference index lists and technical messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The JSON key lastUpd fills the private _lastUpd. The public lastUpd is transient and reaches
 * that field only through the ValueDelegates.nullable delegate, so the value is serialized once,
 * under lastUpd.
 */
@Serializable
public class HimDetailsResult(
	public var common: CommonInfo? = null,
	public var edgeRefL: List<Int> = listOf(),
	public var msgRefL: List<Int> = listOf(),
	public var regionRefL: List<Int> = listOf(),
	public var techMsgL: List<String> = listOf(),
	@SerialName("lastUpd")
	private var _lastUpd: String? = null
) : HCIServiceResult() {
    // Reads and writes _lastUpd through the delegate registered under "DBNETZZUGRADAR.2"
    @Transient
    public var lastUpd: String? by ValueDelegates.nullable(::_lastUpd, "DBNETZZUGRADAR.2")
}
