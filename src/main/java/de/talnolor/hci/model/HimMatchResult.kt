/*
 * Models a HimMatch service result as an HCIServiceResult subclass for kotlinx.serialization;
 * every property has a default, so keys absent from the input decode as empty lists, null or zero.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName below is the name this subclass is written and looked up under when
 * HCIServiceResult is serialized polymorphically.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_HimMatch")
open class HimMatchResult(
    var affOpL: List<HCIOperator> = emptyList(),
    var affRegL: List<HCIRegion> = emptyList(),
    var affRouteL: List<HCIHimMatchAffectedRoute> = emptyList(),
    var affStL: List<HCILocation> = emptyList(),
    var common: CommonData? = null,
    var lineL: List<HCIHimMatchLine> = emptyList(),
    var matchErrL: List<HCIHimMatchError> = emptyList(),
    var matchJnyL: List<HCIHimMatchJourney> = emptyList(),
    var matchWarnL: List<HCIHimMatchWarning> = emptyList(),
    var techMsgL: List<String> = emptyList(),
    var trainNameL: List<String> = emptyList(),
    var numOfHimJrnRes: Int = 0,
    var numOfRes: Int = 0,
) : HCIServiceResult()
