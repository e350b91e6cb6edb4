package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so any key missing from the input decodes to null, an empty list, or
 * true for singleTicket. A search is therefore a single-ticket request unless singleTicket is
 * explicitly set to false.
 */
@Serializable
public open class HCIServiceRequest_TariffSearch
/**
 * @param arr HCILocation: [de.talnolor.hci.model.HCILocation]
 * @param dep HCILocation: [de.talnolor.hci.model.HCILocation]
 * @param _rmvTicketData RmvTicketData
 * @param trfFilterL List<HCITariffFilter>: [de.talnolor.hci.model.HCITariffFilter]
 * @param viaL List<HCITariffVia>: [de.talnolor.hci.model.HCITariffVia]
 * @param fareGroup String
 * @param _getRmvSortKeysForDistributionChannel String
 * @param purchaseDate String
 * @param singleTicket Boolean
 * @param travelDate String
 * @param travelTime String
 * @param trfCtx String
 */
(
   /**[de.talnolor.hci.model.HCILocation]*/
   public var arr: HCILocation? = null,
   /**[de.talnolor.hci.model.HCILocation]*/
   public var dep: HCILocation? = null,
   @SerialName("rmvTicketData")
   private var _rmvTicketData: RmvTicketData? = null,
   /**[de.talnolor.hci.model.HCITariffFilter]*/
   public var trfFilterL: List<HCITariffFilter> = emptyList(),
   /**[de.talnolor.hci.model.HCITariffVia]*/
   public var viaL: List<HCITariffVia> = emptyList(),
   public var fareGroup: String? = null,
   @SerialName("getRmvSortKeysForDistributionChannel")
   private var _getRmvSortKeysForDistributionChannel: String? = null,
   public var purchaseDate: String? = null,
   public var singleTicket: Boolean = true,
   public var travelDate: String? = null,
   public var travelTime: String? = null,
   public var trfCtx: String? = null,
) : HCIServiceRequest() {

   // Public accessors delegate to the serialized backing properties, tagged with the RMV extension ids
   public var rmvTicketData: RmvTicketData? by ValueDelegates.nullable(::_rmvTicketData, "RMV.10", "RMV.11", "RMV.12")

   // Delegated properties have no backing field and are not serialized. The JSON key comes only
   // from the @SerialName on the private field.
   public var getRmvSortKeysForDistributionChannel: String? by ValueDelegates.nullable(::_getRmvSortKeysForDistributionChannel, "RMV.10", "RMV.11", "RMV.12")
}
