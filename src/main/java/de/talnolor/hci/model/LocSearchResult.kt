/*
 * Serializable location search result whose properties all have defaults, so input missing any of
 * these fields still decodes.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, is what serialization uses to identify this type.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocSearch")
public open class HCIServiceResult_LocSearch(
  public var common: CommonInfo? = null,
  public var locL: List<HCILocation> = listOf(),
  public var scrollCtxL: List<String> = listOf(),
  public var techMsgL: List<String> = listOf()
) : HCIServiceResult()
