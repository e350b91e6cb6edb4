/*
 * Describes tariff pool info as a required version string plus data sets, which default to an
 * empty list.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCITariffPoolInfo")
public open class HciTariffPoolInfo(
    public var version: String,
    public var dataSets: List<HCITariffPoolInfoDataSet> = emptyList(),
)
