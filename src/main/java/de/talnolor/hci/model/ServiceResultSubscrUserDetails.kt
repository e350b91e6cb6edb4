package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ergebnis des Dienstes SubscrUserDetails.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrUserDetails")
open class ServiceResultSubscrUserDetails(

    /**
     * Ergebnis
     */
    val result: HCISubscrResultStatus,

    /**
     * Kundendaten-Objekt
     */
    val details: SubscrDetails? = null,

    /**
     * Optionale Liste von Fehlertexten
     */
    @SerialName("techMsgL")
    val techMessages: List<String> = emptyList(),
) : HCIServiceResult()
