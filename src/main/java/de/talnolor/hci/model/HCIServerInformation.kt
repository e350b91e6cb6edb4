/*
 * Holds server connection and configuration values decoded from or encoded to a serialized form
 * with kotlinx.serialization, with every property mutable and defaulted.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps short keys onto longer property names, so "wd" fills workDir and "trff" fills
 * tariff. Keys absent from the input keep the defaults: an empty rmtL, null strings and
 * tariffPoolInfo, and port 0.
 */
@Serializable
class HCIServerInformation(@SerialName("rmtL")
                           var rmtL: List<String> = listOf(),
                           var tariffPoolInfo: HciTariffPoolInfo? = null,
                           @SerialName("talnolor_dir")
                           var talnolorDir: String? = null,
                           var host: String? = null,
                           @SerialName("planrt_file")
                           var planrtFile: String? = null,
                           var port: Int = 0,
                           @SerialName("trff")
                           var tariff: String? = null,
                           var user: String? = null,
                           @SerialName("vers")
                           var version: String? = null,
                           @SerialName("wd")var workDir: String? = null) {

}
