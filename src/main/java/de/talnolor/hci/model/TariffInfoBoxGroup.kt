/*
 * Models a serializable group of tariff info boxes, their messages and an optional caption.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "de.talnolor.hci.model.HCITariffInfoBoxGroup")
public class TariffInfoBoxGroup(
    @SerialName(value = "msgL")
    public val messages: List<HciMessage> = emptyList(),
    @SerialName(value = "tariffInfoBoxL")
    public val tariffInfoBoxes: List<HCITariffInfoBox> = emptyList(),
    public val caption: String? = null
) {

    public companion object {

    }
}
