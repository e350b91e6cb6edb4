package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ergebnis des Dienstes OneFieldSearch.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_OneFieldSearch")
open class ServiceResultOneFieldSearch(

    /**
     * Gemeinsame Daten
     */
    val common: CommonData? = null,

    /**
     * Optionale Filter
     */
    val filters: HCIOneFieldSearchFilters? = null,

    /**
     * Liste der Anfragen (`reqL`)
     */
    @SerialName("reqL")
    val requests: List<RequestLine>,

    /**
     * Optionale Liste von Fehlertexten
     */
    @SerialName("techMsgL")
    val techMessages: List<String> = emptyList(),

    /**
     * Auswahldatum
     */
    val outDate: String? = null,

    /**
     * Auswahlmodus
     */
    val outMode: HCILocationDataType = HCILocationDataType.DEP,

    /**
     * Auswahlzeit
     */
    val outTime: String? = null,

    /**
     * Positionsanfrage
     */
    val posReq: Boolean = false,

    /**
     * Rückfahrt-Datum
     */
    val retDate: String? = null,

    /**
     * Rückfahrt-Modus, HCILocationDataType
     */
    val retMode: HCILocationDataType? = null,

    /**
     * Rückfahrt-Zeit
     */
    val retTime: String? = null,
) : HCIServiceResult()
