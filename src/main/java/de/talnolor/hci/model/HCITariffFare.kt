/*
 * Models one fare entry of a tariff response as a serializable holder of mutable fields, each with
 * a default, so missing JSON keys yield null, false or an empty list. Eight fields live in private
 * underscore-named properties whose @SerialName carries the plain JSON key. Public properties with
 * that plain name read and write them through delegates built by ValueDelegates. Each delegate
 * gets a bound reference to its backing field and a list of string identifiers.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The class and its public properties are open, so a subclass may override any accessor, the
 * delegated ones included.
 */
@Serializable
public open class HCITariffFare(
  public open var cFltrDataL: List<HCIClientFilterData> = emptyList(),

  public open var extCont: HCIExternalContent? = null,

  public open var filterProps: HCITariffFilterProps? = null,

  public open var infoExt: HCIExternalContent? = null,

  public open var msgL: List<HciMessage> = emptyList(),

  public open var price: HCITariffPrice? = null,

  public open var ticketL: List<TicketInfo> = emptyList(),

  public open var addData: String? = null,

  public open var addHint: String? = null,

  private var bookStatus: String? = null,

  public open var circa: Boolean = false,

  public open var desc: String? = null,

  public open var descOverv: String? = null,

  public open var dtl: String? = null,

  public open var fSecId: String? = null,

  public open var fStopRefX: Int? = null,

  @SerialName("fahrrad")
  private var _fahrrad: Boolean? = null,

  @SerialName("hasCity")
  private var _hasCity: Boolean = false,

  public open var icoX: Int? = null,

  public open var isBookable: Boolean = false,

  public open var isFromPrice: Boolean = false,

  public open var isPartPrice: Boolean = false,

  @SerialName("isUpsell")
  private var _isUpsell: Boolean = false,

  public open var name: String? = null,

  @SerialName("retDesc")
  private var _retDesc: String? = null,

  @SerialName("retDescOverv")
  private var _retDescOverv: String? = null,

  @SerialName("retPrice")
  private var _retPrice: Int? = null,

  @SerialName("retPriceIsCompletePrice")
  private var _retPriceIsCompletePrice: Boolean = false,

  public open var tSecId: String? = null,

  public open var tStopRefX: Int? = null,

  @SerialName("targetCtx")
  private var _targetCtx: String? = null,

  public open var verbundName: String? = null,
) {
  // @Transient keeps the delegate out of serialization. The bound reference to _fahrrad means
  // reads and writes reach the same field that deserialization fills. Delegates are set up in the
  // class body after the constructor parameters, so the reference points at this instance's field.
  @Transient
  private val fahrradDelegate =
      ValueDelegates.nullable(::_fahrrad, "DB.R22.04.a", "DB.R22.08.a")
  // withDefault gets false as its explicit default, the same value as the default of _hasCity. The
  // identifiers are passed as varargs.
  @Transient
  private val hasCityDelegate =
      ValueDelegates.withDefault(false, ::_hasCity, "DB.R15.04.a", "DB.R15.06.a",
      "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a",
      "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b",
      "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
      "DB.R22.08.a")
  // Uses the same identifier list as hasCityDelegate.
  @Transient
  private val isUpsellDelegate =
      ValueDelegates.withDefault(false, ::_isUpsell, "DB.R15.04.a", "DB.R15.06.a",
      "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a",
      "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b",
      "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
      "DB.R22.08.a")
  // retDescDelegate and retDescOvervDelegate take the same five identifiers.
  @Transient
  private val retDescDelegate =
      ValueDelegates.nullable(::_retDesc, "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a",
      "DB.R22.04.a", "DB.R22.08.a")
  @Transient
  private val retDescOvervDelegate =
      ValueDelegates.nullable(::_retDescOverv, "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a",
      "DB.R22.04.a", "DB.R22.08.a")
  // retPriceDelegate and retPriceIsCompletePriceDelegate share eight identifiers. These include
  // all five used for retDesc.
  @Transient
  private val retPriceDelegate =
      ValueDelegates.nullable(::_retPrice, "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a",
      "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
  @Transient
  private val retPriceIsCompletePriceDelegate =
      ValueDelegates.withDefault(false, ::_retPriceIsCompletePrice, "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
      "DB.R22.08.a")
  // Same full identifier list as hasCityDelegate, but built with nullable instead of withDefault.
  @Transient
  private val targetCtxDelegate =
      ValueDelegates.nullable(::_targetCtx, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a",
      "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
      "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a",
      "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b",
      "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

  // Nullable and built with nullable, so unlike hasCity it passes no fallback value to its
  // delegate.
  public open var fahrrad: Boolean? by fahrradDelegate

  // Non-null Boolean backed by _hasCity through a delegate that was given false as its default.
  public open var hasCity: Boolean by hasCityDelegate

  public open var isUpsell: Boolean by isUpsellDelegate

  public open var retDesc: String? by retDescDelegate

  public open var retDescOverv: String? by retDescOvervDelegate

  // Int? view of _retPrice. A missing retPrice key leaves the backing field null.
  public open var retPrice: Int? by retPriceDelegate

  public open var retPriceIsCompletePrice: Boolean by retPriceIsCompletePriceDelegate

  // Reads and writes _targetCtx, which is the field bound to the JSON key targetCtx.
  public open var targetCtx: String? by targetCtxDelegate
}
