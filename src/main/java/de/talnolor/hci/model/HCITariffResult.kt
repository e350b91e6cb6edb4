package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Data structure for the TariffResult object.
 * @property addData additional response data
 * @property bkgData booking data required to complete the booking procedure
 * @property cFltrRefL list of confidence filter references (these references can be used in [HCITariffLegProjection.cFltrRefL] to filter the legs connected to them. They can safely be disregarded.). Index starts at 0.
 * @property extCont an instance of [HCIExternalContent]
 * @property extContActionBar an instance of [HCIExternalContent]
 * @property extContConSum an instance of [HCIExternalContent]
 * @property extContOverview an instance of [HCIExternalContent]
 * @property extContSticky an instance of [HCIExternalContent]
 * @property fareSetL list of fare sets relevant for the booking (i.e. price and for the concrete passenger/product combination)
 * @property msgL list of messages
 * @property reloadProfile the name of a reload profile the client should switch to
 * @property _rmvSortKeys raw data for [rmvSortKeys]
 * @property rmvSortKeys list of sort keys for sorting trip, leg and trip leg lists
 * @property statusCode the status of the request.
 * @property statusText the status text of the request.
 * @property tariffInfoBoxGroupL a tariff info box group
 * @property totalPrice total price. This means if the customer books all the required [fareSetL]s they will end up paying this price.
 * @property trfCtxRecon context reconstruction string
 * @property variantL BAHNCARD options for the total price
 */
@Serializable
open class HCITariffResult(
    var bkgData: BookingData? = null,
    var cFltrRefL: List<Int> = emptyList(),
    var extCont: HCIExternalContent? = null,
    var extContActionBar: HCIExternalContent? = null,
    var extContConSum: HCIExternalContent? = null,
    var extContOverview: HCIExternalContent? = null,
    var extContSticky: HCIExternalContent? = null,
    var fareSetL: List<HCITariffFareSet> = listOf(),
    var msgL: List<HciMessage?> = listOf(),
    @SerialName("rmvSortKeys")
    private var _rmvSortKeys: List<HCIRmvTariffSortKeyProperties?> = listOf(),
    var tariffInfoBoxGroupL: List<TariffInfoBoxGroup?> = listOf(),
    var totalPrice: HCITariffPrice? = null,
    var variantL: List<TariffVariant?> = listOf(),
    var addData: String? = null,
    var reloadProfile: String? = null,
    var statusCode: HCIStatusCode? = null,
    var statusText: String? = null,
    var trfCtxRecon: String? = null
) {
    //RMV Extension
    @Transient
    var rmvSortKeys by ValueDelegates.withDefault(listOf(), ::_rmvSortKeys, "RMV.10", "RMV.11", "RMV.12")
}
