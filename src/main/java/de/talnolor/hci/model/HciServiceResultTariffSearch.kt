/*
 * Holds the decoded result of a tariff search: common data, technical messages and the tariff
 * result, each null or empty when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_TariffSearch")
public class HciServiceResultTariffSearch(
    public var common: CommonData? = null,
    public var techMsgL: List<String> = emptyList(),
    public var trfRes: HCITariffResult? = null
) : HCIServiceResult() {
    public companion object
}
