/*
 * Serializable location-details request: a list of locations plus an optional tariff request, date
 * and time, and boolean switches selecting which details to fetch.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each flag is written under its get-prefixed SerialName key; with kotlinx defaults, fields left
 * at their defaults (including the -1 period and zoom) are omitted unless defaults are encoded.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocDetails")
open class LocDetailsRequest(var locL: List<HCILocation>, var trfReq: HCITariffRequest? = null, var date: String? = null, @SerialName("getAttributes") var attributes: Boolean = true, @SerialName("getEvents") var events: Boolean = false, @SerialName("getHIM") var him: Boolean = true, @SerialName("getIcons") var icons: Boolean = true, @SerialName("getInfoGrids") var infoGrids: Boolean = false, @SerialName("getInfotexts") var infotexts: Boolean = false, @SerialName("getProducts") var products: Boolean = true, @SerialName("getRoutes") var routes: Boolean = false, @SerialName("getTariff") var tariff: Boolean = false, @SerialName("getWeatherInfo") var weatherInfo: Boolean = false, var period: Int = -1, var time: String? = null, var zoom: Int = -1) : HCIServiceRequest()
